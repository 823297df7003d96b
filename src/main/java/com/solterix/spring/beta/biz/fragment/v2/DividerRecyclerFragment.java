/*
 * Base for list fragments that paint a filled gap above list items. onListReady converts
 * getDividerSize to pixels and, only when the result is positive, installs a single
 * ItemDecoration. In that decoration, getItemOffsets reserves the gap and onDraw fills it with the
 * edge color plus thin lines in the divider color. Subclasses adjust the behavior through the
 * protected hooks, and calling setDividerHeight(0) before this onListReady runs turns the
 * decoration off.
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

public abstract class DividerRecyclerFragment extends AbsFmV2RecyclerBase {

    /**
     * Only zero versus nonzero matters. Any nonzero value yields a 12dp divider
     * (getDividerSize).
     */
    int dividerHeight = 12;

    @Override
    protected void onListReady(View contentView, RecyclerView listView, RecyclerView.LayoutManager layoutManager, ItemAdapter adapter) {

        // This local hides the field and holds the pixel size from getDividerSize (0 or 12 dp),
        // not the field's own value.
        int dividerHeight = DensityUtil.dpToPx(getActivity(), getDividerSize());
        // Line thickness of 1 dp, converted to pixels.
        final int fillHeight = DensityUtil.dpToPx(getActivity(), 1);

        // The decoration captures these values when it is created, so a later setDividerHeight
        // does not change a list that is already set up.
        if (dividerHeight > 0) {
            Paint linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setColor(getDividerColor());
            Paint fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(getEdgeDividerColor());
            listView.addItemDecoration(createItemDecoration(dividerHeight, fillHeight, linePaint, fillPaint));
        }
    }

    /**
     * Returning true stops onDraw from painting anything for that pass.
     */
    protected boolean shouldSkipDraw(Canvas c, int dividerHeight, RecyclerView parent, RecyclerView.State state, Paint fillPaint) {
        return false;
    }

    /**
     * Returning true leaves outRect untouched for that item.
     */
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
                // By default the first item and special views get no gap. When
                // shouldSkipEdgeDivider returns true, they get the gap too.
                if (!shouldSkipEdgeDivider() && (getAdapter().isSpecialView(view) || parent.getChildAdapterPosition(view) == 0)) {
                    return;
                }
                outRect.top = dividerHeight;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                if (shouldSkipDraw(c, dividerHeight, parent, state, fillPaint)) {
                    return;
                }
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);

                    // Special views get neither lines nor fill.
                    if (getAdapter().isSpecialView(child)) {
                        continue;
                    }
                    if (fillHeight < 1) {
                        continue;
                    }

                    if (shouldDrawSideDividers()) {
                        // One line at the top edge and one at the bottom edge of the child, each
                        // spanning fillHeight.
                        c.drawLine(left, child.getTop() - fillHeight, right, child.getTop(), linePaint);
                        c.drawLine(left, child.getBottom(), right, child.getBottom() + fillHeight, linePaint);
                    }
                    // Fills the gap reserved by getItemOffsets directly above the child.
                    c.drawRect(left, child.getTop() - dividerHeight, right, child.getTop(), fillPaint);
                }
            }
        };
    }

    protected int getDividerHeight() {
        return dividerHeight;
    }

    public int getDividerColor() {
        return Color.parseColor("#ffcbcbcb");
    }

    protected boolean shouldSkipEdgeDivider() {
        return false;
    }

    protected boolean shouldDrawSideDividers() {
        return true;
    }

    protected int getEdgeDividerColor() {
        return Color.parseColor("#e8e8e8");
    }

    protected float getDividerSize() {
        // Example: a field value of 12 or 5 both give 12 dp, and 0 gives 0, which suppresses the
        // decoration.
        return getDividerHeight() == 0 ? 0 : 12;
    }

    protected void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }
}
