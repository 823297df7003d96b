/*
 * Base for list fragments that space items apart on a shared background color. onListReady
 * installs a single ItemDecoration only when the converted divider size is positive, and it always
 * paints the root view with getBackgroundColor. getItemOffsets reserves spacing pixels above each
 * item, while onDraw fills a divider-height band above each item and draws border lines.
 * Subclasses change it with enableDividers, disableDrawing and the overridable hooks.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.util.DensityUtil;

public abstract class SpacedRecyclerFragment extends AbsFmV2RecyclerBase {
    /**
     * Used as-is, in pixels, for the top offset; it is not converted from dp.
     */
    int spacing = 20;
    int dividerHeight = 12;
    /**
     * When true, the first item and special views also get the top offset.
     */
    boolean dividersEnabled = false;

    /**
     * Cleared by disableDrawing. Offsets still apply, but nothing is drawn.
     */
    boolean drawEnabled = true;

    @Override
    protected void onListReady(View contentView, RecyclerView listView, RecyclerView.LayoutManager layoutManager, ItemAdapter adapter) {
        // This local hides the field; it is the pixel value of getDividerSize and is the height of
        // the painted band.
        int dividerHeight = DensityUtil.dpToPx(getActivity(), getDividerSize());
        final int fillHeight = DensityUtil.dpToPx(getActivity(), 1);

        if (dividerHeight > 0) {
            Paint linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setColor(getDividerColor());
            Paint fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            // The fill uses the same color as the root background, so the bands blend into it.
            fillPaint.setColor(getBackgroundColor());
            listView.addItemDecoration(createItemDecoration(dividerHeight, fillHeight, linePaint, fillPaint));
        }
        getRootView().setBackgroundColor(getBackgroundColor());
    }

    protected boolean shouldSkipDraw(Canvas c, int dividerHeight, RecyclerView parent, RecyclerView.State state) {
        return false;
    }

    protected boolean shouldSkipOffset(Rect outRect, int dividerHeight, View view, RecyclerView parent, RecyclerView.State state) {
        return false;
    }

    private RecyclerView.ItemDecoration createItemDecoration(final int dividerHeight, final int fillHeight, final Paint linePaint, final Paint fillPaint) {
        return new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (shouldSkipOffset(outRect, dividerHeight, view, parent, state)) {
                    return;
                }
                // Special views and position 0 get no offset unless dividers are enabled.
                if (!isDividerEnabled() && (getAdapter().isSpecialView(view) || parent.getChildAdapterPosition(view) == 0)) {
                    return;
                }
                // The offset uses spacing, while the painted band uses the converted divider
                // height, so the two can differ.
                outRect.top = spacing;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // disableDrawing stops all painting but keeps the offsets.
                if (!drawEnabled || shouldSkipDraw(c, dividerHeight, parent, state)) {
                    return;
                }
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);

                    if (getAdapter().isSpecialView(child)) {
                        continue;
                    }
                    if (fillHeight < 1) {
                        continue;
                    }

                    if (shouldDrawBorders()) {
                        c.drawLine(left, child.getTop() - fillHeight, right, child.getTop(), linePaint);
                        c.drawLine(left, child.getBottom(), right, child.getBottom() + fillHeight, linePaint);
                    }
                    // Paints a band of the divider height ending at the child's top edge.
                    c.drawRect(left, child.getTop() - dividerHeight, right, child.getTop(), fillPaint);
                }
            }
        };
    }

    protected void disableDrawing() {
        drawEnabled = false;
    }

    protected float getDividerSize() {
        // Example: a field value of 12 gives 12 dp, and 0 gives 0, so no decoration is added.
        return getDividerHeight() == 0 ? 0 : 12;
    }

    public int getDividerColor() {
        return Color.parseColor("#F5F5F5");
    }

    protected boolean isDividerEnabled() {
        return dividersEnabled;
    }

    /**
     * Must be called before onListReady builds the decoration for the change to affect offsets
     * from the start; the flag is read on every getItemOffsets call.
     */
    protected void enableDividers() {
        dividersEnabled = true;
    }

    protected boolean shouldDrawBorders() {
        return true;
    }

    protected int getBackgroundColor() {
        return Color.parseColor("#F5F5F5");
    }

    protected int getDividerHeight() {
        return dividerHeight;
    }

    protected void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }
}
