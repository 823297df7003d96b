/*
 * Implements a vertical wheel picker as a RecyclerView, where the row at the vertical centre is
 * the selection. Item decorations pad the first and last rows so they can reach the centre. The
 * scroll listener highlights whichever row crosses the centre while scrolling, and once scrolling
 * settles it snaps that row to the centre and reports it. setData supplies parallel per-row lists
 * that the adapter reads by position, and row clicks call setSelection, which scrolls the tapped
 * row to the centre. onDraw paints a filled band one row high behind the centre slot.
 */
package com.solterix.spring.beta.common.c_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.util.DensityUtil;

import java.util.List;

public class CvSimpleWheelSelector extends RecyclerView {
    private LinearLayoutManager layoutManager;
    private Context context;
    private int itemHeight;
    private Paint borderPaint = new Paint();
    private Paint fillPaint = new Paint();
    private List<String> titles;
    private List<String> subtitles;
    private List<Boolean> experienceFlags;
    private List<Integer> vipTypes;
    private List<Boolean> autoPayFlags;
    private OnItemSelectedListener itemSelectedListener;
    /**
     * Adds half the leftover height above the first row and below the last row. Example: a 300px
     * inner height and a 60px row give (300-60)/2 = 120px, so either end row can sit centred.
     */
    private ItemDecoration itemDecoration = new ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int pos = parent.getChildAdapterPosition(view);
            if (pos == 0) {
                //noinspection SuspiciousNameCombination
                int halfHeight = view.getMeasuredHeight() == 0 ? itemHeight : view.getMeasuredHeight();
                int paddingV = (parent.getMeasuredHeight() - parent.getPaddingTop() - parent.getPaddingBottom() - halfHeight) / 2;
                outRect.top = paddingV;
            }

            if (pos == state.getItemCount() - 1) {
                int paddingV = (parent.getMeasuredHeight() - parent.getPaddingTop() - parent.getPaddingBottom() - view.getMeasuredHeight()) / 2;
                outRect.bottom = paddingV;
            }
        }
    };

    public CvSimpleWheelSelector(Context context, int itemHeight) {
        super(context);
        this.context = context;
        // itemHeight is given in dp here and converted to pixels, while the XML constructor reads
        // a dimension already in pixels.
        this.itemHeight = DensityUtil.dpToPx(context, itemHeight);
        init();
    }

    public CvSimpleWheelSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CvSimpleWheelSelector);
        // The attributes are read by index into the CvSimpleWheelSelector styleable array.
        itemHeight = (int) ta.getDimension(0, 0);
        borderPaint.setColor(ta.getColor(1, Color.parseColor("#DDDDDD")));
        fillPaint.setColor(ta.getColor(2, Color.parseColor("#F2F2F2")));
        ta.recycle();
        init();
    }

    private void setupScrollListener() {
        addOnScrollListener(new OnScrollListener() {

            // Remembers the highlighted row so that onScrolled can restore its colours when
            // another row takes the centre.
            private View lastSelectedView;
            private int lastScrollState;

            private void resetItem(View view) {
                updateItemColors(view, false);
            }

            private void setItemText(View item, int textViewId, int textColor, int textSize, int contentColor) {
                if (item == null) {
                    return;
                }
                View view = item.findViewById(textViewId);
                if (TextView.class.isInstance(view)) {
                    TextView tv = (TextView) view;
                    tv.setTextColor(context.getResources().getColor(textColor));
                    tv.setTextSize(textSize);
                }
            }

            // Only RelativeLayout rows are styled. Selected rows get the darker text colour, and
            // all three text views are set to 13, which TextView.setTextSize treats as sp.
            private void updateItemColors(View item, boolean selected) {
                if (RelativeLayout.class.isInstance(item)) {
                    int textColor = R.color.text_c_666666;
                    int contentColor = R.color.white;
                    if (selected) {
                        textColor = R.color.text_c_222222;
                        contentColor = R.color.text_cwrite_ededed;
                    }
                    setItemText(item, R.id.tv_selector_common, textColor, 13, contentColor);
                    setItemText(item, R.id.text, textColor, 13, contentColor);
                    setItemText(item, R.id.text_right, textColor, 13, contentColor);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int childSize = getChildCount();
                int vCenter = getMeasuredHeight() / 2;
                boolean docked = false;
                // Snapping runs once, on the transition into the idle state, and not on repeated
                // idle callbacks.
                if (lastScrollState != newState && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    docked = true;
                }
                if (docked) {
                    for (int i = 0; i < childSize; i++) {
                        View item = getChildAt(i);
                        if (vCenter >= item.getTop() && vCenter <= item.getBottom()) {
                            // Scrolls by the distance between the row centre and the view centre.
                            // Example: vCenter 150 with a row top of 100 and height 60 gives a
                            // centre of 130, so it scrolls by -20 and the row centre moves to 150.
                            recyclerView.smoothScrollBy(0,
                                    -(vCenter - (item.getTop() + item.getMeasuredHeight() / 2)));
                            // Reports the adapter position of the row, not its child index,
                            // because recycled children are not in adapter order.
                            notifyItemSelected(layoutManager.getPosition(item));
                            if (item instanceof TextView) {
                                resetItem(item);
                            }
                        }
                    }
                }
                lastScrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int childSize = getChildCount();
                int vCenter = getMeasuredHeight() / 2;
                for (int i = 0; i < childSize; i++) {
                    View item = getChildAt(i);
                    if (RelativeLayout.class.isInstance(item)) {
                        if (vCenter >= item.getTop() && vCenter <= item.getBottom()) {
                            // Skipping the row that is already highlighted avoids restyling it on
                            // every scroll frame.
                            if (item == lastSelectedView) {
                                continue;
                            }
                            resetItem(lastSelectedView);
                            updateItemColors(item, true);
                            lastSelectedView = item;
                        }
                    }
                }
            }
        });
    }

    private void notifyItemSelected(int index) {
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(
                    CommonUtils.isIndexOutOfRange(titles) ? "" : titles.get(index), index);
        }
    }

    /**
     * Has an effect only when the row at that position is currently laid out. The resulting smooth
     * scroll ends in the idle state, and that is where the snap and the selection callback happen.
     */
    private void setSelection(int position) {
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
                //noinspection SuspiciousNameCombination
                int halfY = view.getTop() + view.getMeasuredHeight() / 2;
                smoothScrollBy(0, -((getMeasuredHeight() / 2) - halfY));
            }
        }
    }

    /**
     * Installs the LinearLayoutManager before the scroll listener, because the listener and
     * setSelection use layoutManager to map views to positions.
     */
    private void init() {
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);
        layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);

        setupScrollListener();
    }

    /**
     * Ignores the call when titles is null or empty. Every other list is read at the same
     * positions as titles, so each must be at least as long as titles. The listener is stored
     * after the adapter is set, and position 0 is then reported as the initial selection.
     */
    public void setData(List<Boolean> experienceFlags, List<Integer> vipTypes, List<String> titles, List<String> subtitles, List<Boolean> autoPayFlags, OnItemSelectedListener itemSelectedListener) {
        if (titles != null && titles.size() > 0) {
            this.experienceFlags = experienceFlags;
            this.vipTypes = vipTypes;
            this.titles = titles;
            this.subtitles = subtitles;
            this.autoPayFlags = autoPayFlags;
            setAdapter(new SelectorAdapter());
            this.itemSelectedListener = itemSelectedListener;
            this.notifyItemSelected(0);
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);

        // The first child's height is used as the height of the centre band; onDraw runs before
        // children are drawn, so the band sits behind the rows.
        View item = getChildAt(0);
        if (item != null) {
            c.drawRect(0, (getMeasuredHeight() - item.getMeasuredHeight()) / 2, getMeasuredWidth(),
                    (getMeasuredHeight() + item.getMeasuredHeight()) / 2, fillPaint);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        // Removing before adding keeps a single decoration instance, and it recomputes the end
        // padding from the new measured height.
        removeItemDecoration(itemDecoration);
        addItemDecoration(itemDecoration);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(String text, int position);
    }

    private class ItemHolder extends ViewHolder {
        TextView commonTextView;
        TextView textView;
        TextView rightTextView;

        ItemHolder(View itemView) {
            super(itemView);
            commonTextView = itemView.findViewById(R.id.tv_selector_common);
            textView = itemView.findViewById(R.id.text);
            rightTextView = itemView.findViewById(R.id.text_right);
        }
    }

    private class SelectorAdapter extends Adapter<ItemHolder> {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return new ItemHolder(
                    inflater.inflate(R.layout.item_selectors_dialog, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, final int position) {
            // Chooses the left label by precedence: the experience flag first, then VIP type 0, 1
            // or 2, where types 1 and 2 have an auto-pay variant.
            if (experienceFlags.get(position)) {
                holder.commonTextView.setText(context.getResources().getString(R.string.combo_experience));
            } else if (vipTypes.get(position) == 0) {
                holder.commonTextView.setText(context.getResources().getString(R.string.combo_none));
            } else if (vipTypes.get(position) == 1) {
                if (!autoPayFlags.get(position)) {
                    holder.commonTextView.setText(context.getResources().getString(R.string.combo_vip));
                } else {
                    holder.commonTextView.setText(context.getResources().getString(R.string.vip) +
                            context.getResources().getString(R.string.autopay));
                }
            } else if (vipTypes.get(position) == 2) {
                if (!autoPayFlags.get(position)) {
                    holder.commonTextView.setText(context.getResources().getString(R.string.combo_svip));
                } else {
                    holder.commonTextView.setText(context.getResources().getString(R.string.svip) +
                            context.getResources().getString(R.string.autopay));
                }
            }

            holder.textView.setText(titles.get(position));
            holder.rightTextView.setText(subtitles.get(position));

            // Each of the three texts in a row scrolls that row to the centre when tapped.
            holder.commonTextView.setOnClickListener(v -> onCommonTextClick(position, v));
            holder.textView.setOnClickListener(v -> onMainTextClick(position, v));
            holder.rightTextView.setOnClickListener(v -> onRightTextClick(position, v));
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }

        private void onCommonTextClick(int position, View v) {
            setSelection(position);
        }

        private void onMainTextClick(int position, View v) {
            setSelection(position);
        }

        private void onRightTextClick(int position, View v) {
            setSelection(position);
        }
    }
}
