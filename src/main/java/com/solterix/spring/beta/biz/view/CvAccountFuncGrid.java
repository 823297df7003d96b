/*
 * A RecyclerView laid out as a four-column grid of square function buttons, with one-pixel gray
 * lines drawn around every cell. setPrimiterData fills the main list and, on its first non-empty
 * call, creates and attaches the adapter. Before that, updateExtraItems and setItemChecked change
 * no display. The adapter shows the main items first and then the extra items, reading both lists
 * straight from the outer view. Each change to either list is followed by notifyDataSetChanged.
 * setItemChecked flips the selected flag of a main item and refreshes the grid.
 */
package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.bin.HomeDots;
import com.solterix.spring.beta.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CvAccountFuncGrid extends RecyclerView {

    /**
     * Main items. They take adapter positions 0 to items.size() - 1.
     */
    private List<GridItem> items = new ArrayList<>();
    private GridAdapter adapter = null;
    private Paint dividerPaint = new Paint();
    /**
     * Version of the extra items last accepted. It starts at 0, so the first update needs a
     * version above 0.
     */
    private long version = 0;
    /**
     * Extra items, shown after the main items.
     */
    private List<GridItem> extraItems = new ArrayList<GridItem>();

    public CvAccountFuncGrid(Context context) {
        super(context);
        init();
    }

    public CvAccountFuncGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The item decoration's "% 4" and "<= 3" checks assume this span count of 4.
        setLayoutManager(new GridLayoutManager(getContext(), 4));
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(Color.GRAY);
        addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                // Each edge is drawn once. The left line is drawn only in the first column and the
                // top line only in the first row, while every cell draws its bottom and right
                // lines. For example, position 5 gives 5 % 4 = 1 and is past row one, so it draws
                // only bottom and right.
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(childView);

                    // 显示左边
                    if (position % 4 == 0) {
                        // 从上到下绘制
                        c.drawLine(childView.getLeft(), childView.getTop(),
                                childView.getLeft(), childView.getBottom(), dividerPaint);
                    }
                    // Positions 0 to 3 make up the first row.
                    if (position <= 3) {
                        c.drawLine(childView.getLeft(), childView.getTop(),
                                childView.getRight(), childView.getTop(), dividerPaint);
                    }
                    // 显示下和右
                    c.drawLine(childView.getLeft(), childView.getBottom(),
                            childView.getRight(), childView.getBottom(), dividerPaint);
                    c.drawLine(childView.getRight(), childView.getTop(),
                            childView.getRight(), childView.getBottom(), dividerPaint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Clears the rect first, so only the one-pixel insets set below apply. They sit on
                // the same sides that onDrawOver draws lines on.
                outRect.set(0, 0, 0, 0);
                int position = parent.getChildAdapterPosition(view);
                if (position % 4 == 0) {
                    outRect.left = 1;
                }
                if (position <= 3) {
                    outRect.top = 1;
                }
                outRect.bottom = 1;
                outRect.right = 1;
            }
        });
    }

    /**
     * Matches the key by reference equality and stops at the first match. Only the main items are
     * searched, not the extra items. The grid is refreshed even when nothing matched.
     */
    public void setItemChecked(HomeDots.NAME key, boolean isChecked) {
        for(GridItem item: items) {
            if(item != null && item.key != null && item.key == key) {
                item.selected = isChecked;
                break;
            }
        }
        if(null != adapter)adapter.notifyDataSetChanged();
    }

    /**
     * Ignored until an adapter exists, and ignored unless the version strictly increases. With
     * version 3 stored, a call with 3 does nothing and a call with 4 replaces the extras. A null
     * or empty list clears the extras.
     */
    public void updateExtraItems(List<GridItem> extraItems, long version) {
        if(null != adapter && version > this.version) {
            this.version = version;
            this.extraItems.clear();
            if(!CommonUtils.isEmpty(extraItems))this.extraItems.addAll(extraItems);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A null or empty list returns early, so the items shown before stay. Only a non-empty list
     * replaces them.
     */
    public void setPrimiterData(List<GridItem> data) {
        if(CommonUtils.isEmpty(data))
            return;
        items.clear();
        items.addAll(data);
        if(null == adapter) {
            adapter = new GridAdapter();
            setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Data for one cell. The key is what setItemChecked matches on. alwaysSelected keeps the
     * highlight on whatever the selected flag is. type picks how a URL icon is shown.
     */
    public static class GridItem {
        private String title;
        private String icon;
        private int type;
        private Runnable action;
        private String groupKey;
        private boolean alwaysSelected = false;
        private boolean selected = false;
        private String badgeText;
        private int badgeColor;
        private Object key;

        public GridItem(String icon, String title, Runnable action) {
            // The arguments fit both four-argument constructors. Java picks the group constructor
            // because String is more specific than Object in third place, so the item gets no
            // group and no key.
            this((String)null, icon, title, action);
        }

        public GridItem(String icon, String title, Object key, Runnable action) {
            this((String)null, icon, title, key, action);
        }

        public GridItem(String groupKey, String icon, String title, Object key, Runnable action) {
            this.groupKey = groupKey;
            this.title = title;
            this.icon = icon;
            this.action = action;
            this.key = key;
        }

        public GridItem(String group, String icon, String title, Runnable action) {
            // The Object cast sends this call to the five-argument constructor, with a null key.
            this(group, icon, title, (Object) null, action);
        }

        /**
         * This is the only constructor that sets type and alwaysSelected. The others leave type at
         * 0.
         */
        public GridItem(String group, String icon, String title, int type, boolean alwaysHighlight, Object key, Runnable action) {
            this.groupKey = group;
            this.title = title;
            this.icon = icon;
            this.type = type;
            this.action = action;
            this.key = key;
            this.alwaysSelected = alwaysHighlight;
        }

        /**
         * Null or empty text makes bind hide the badge.
         */
        public void setBadge(String text, int color) {
            this.badgeText = text;
            this.badgeColor = color;
        }

    }

    private class GridAdapter extends RecyclerView.Adapter<GridViewHolder> {

        public GridViewHolder inflateHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_account_func_button, parent, false);
            // Width is the parent's measured width minus its horizontal padding and 5, divided by
            // 4. Height equals width, so each cell is square. For a parent 1085 wide with no
            // padding, each cell is (1085 - 5) / 4 = 270. This relies on the parent already being
            // measured.
            view.getLayoutParams().width = (parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight() - 5) / 4;
            view.getLayoutParams().height = view.getLayoutParams().width;
            return new GridViewHolder(view);
        }

        public void bindHolder(GridViewHolder holder, int position) {
            // Positions past the main items index into the extras. With 8 main items, position 9
            // maps to extraItems.get(1).
            GridItem item = position > items.size() -1 ? extraItems.get(position - items.size()) : items.get(position);
            if (null != item) {
                holder.bind(item, position);
            }
        }

        @Override
        public GridViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return inflateHolder(parent, type);
        }

        @Override
        public void onBindViewHolder(GridViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size() + extraItems.size();
        }
    }

    private static class GridViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private CvDrawableText button;

        public GridViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            button = itemView.findViewById(R.id.button);
        }

        private static void onButtonClick(GridItem item, View view) {
            item.action.run();
        }

        public void bind(final GridItem item, int position) {
            button.setText(item.title);
            // A numeric icon string is used as a drawable resource id. For an http URL, type 6
            // shows a fixed box drawable and every other type loads the URL with a fallback
            // resource. Any other icon string sets no drawable here.
            if (CommonUtils.isInteger(item.icon)) {
                button.setDrawableResource(Integer.valueOf(item.icon));
            } else {
                if (CommonUtils.isHttpUrl(item.icon)) {
                    if (CommonUtils.isNullOrEmpty(String.valueOf(item.type))) {
                        // default
                    } else {
                        switch (item.type) {
                            case 6:
                                button.setDrawableResource(R.drawable.img_account_box);
                                break;
                            default:
                                button.loadIcon(item.icon, R.drawable.ic_account_announcement_entry);
                                break;
                        }
                    }

                }
            }
            if (null != item.action)
                button.setOnClickListener(view -> onButtonClick(item, view));
            // The cell is highlighted when it is selected or when it is marked always selected.
            button.setHighlighted(item.selected || item.alwaysSelected);
            if(CommonUtils.isNullOrEmpty(item.badgeText))
                button.hideBadge();
            else
                button.showBadge(item.badgeText, item.badgeColor);
        }
    }
}
