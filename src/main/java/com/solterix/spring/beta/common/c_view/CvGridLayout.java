/*
 * Arranges children in a grid with a fixed number of equal-width columns and a fixed item height,
 * filling left to right and then top to bottom. onMeasure works out the height from the row count
 * and gives every child an exact cell size. onLayout then places each child by its index, but only
 * when needsLayout is set or the bounds changed. Column spacing, row spacing, item height and
 * column count come from XML attributes or from dp defaults.
 */
package com.solterix.spring.beta.common.c_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solterix.spring.R;
import com.solterix.spring.util.DensityUtil;

public class CvGridLayout extends ViewGroup {

    protected int columnCount;
    protected int columnSpacing;
    protected int itemHeight;
    /**
     * When true, onLayout places children again even if the bounds did not change; onLayout clears
     * it.
     */
    protected boolean needsLayout;
    protected int rowSpacing;

    public CvGridLayout(Context context) {
        super(context);
        this.columnSpacing = DensityUtil.dpToPx(getContext(), 6.0f);
        this.rowSpacing = DensityUtil.dpToPx(getContext(), 12.0f);
        this.itemHeight = DensityUtil.dpToPx(getContext(), 30.0f);
        this.columnCount = 4;
    }

    public CvGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CvGridLayout);
        this.columnSpacing = (int) typedArray.getDimension(0, (float) DensityUtil.dpToPx(getContext(), 6.0f));
        this.rowSpacing = (int) typedArray.getDimension(3, (float) DensityUtil.dpToPx(getContext(), 12.0f));
        this.itemHeight = (int) typedArray.getDimension(2, (float) DensityUtil.dpToPx(getContext(), 30.0f));
        // Kept at 1 or more so dividing by columns cannot divide by zero.
        this.columnCount = Math.max(typedArray.getInteger(1, 4), 1);
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (this.needsLayout || changed) {
            this.needsLayout = false;
            int columns = this.columnCount;
            int columnSpacing = this.columnSpacing;
            int rowSpacing = this.rowSpacing;
            int itemHeight = this.itemHeight;
            // Cell width after removing the gaps between columns: 400px, 4 columns and 6px spacing
            // give (400-18)/4 = 95 with integer division.
            int columnWidth = (getMeasuredWidth() - ((columns - 1) * columnSpacing)) / columns;
            for (int index = 0; index < getChildCount(); index++) {
                int row = index / columns;
                int childIndex = index % columns;
                View child = getChildAt(index);
                int left = getPaddingLeft() + (childIndex * (columnWidth + columnSpacing));
                // With itemHeight 30 and rowSpacing 12, row 1 starts 42px below the top padding.
                child.layout(left, getPaddingTop() + (row * (itemHeight + rowSpacing)), left + columnWidth, getPaddingTop() + (row * (itemHeight + rowSpacing)) + itemHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int columns = this.columnCount;
        int itemHeight = this.itemHeight;
        int rowSpacing = this.rowSpacing;
        int childCount = getChildCount();
        int measureHeight = 0;
        if (childCount > 0) {
            // Rows are rounded up, so 5 children in 4 columns make 2 rows; the last row has no
            // trailing spacing.
            measureHeight = (((childCount / columns) + (childCount % columns > 0 ? 1 : 0)) * (itemHeight + rowSpacing)) - rowSpacing
                    + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), measureHeight);
        int columnSpacing = this.columnSpacing;
        int columnWidth = ((getMeasuredWidth() - ((columns - 1) * columnSpacing)) - getPaddingRight()) - getPaddingRight();
        columnWidth /= columns;
        int mode = MeasureSpec.getMode(1073741824);
        for (int index = 0; index < childCount; index++) {
            getChildAt(index).measure(MeasureSpec.makeMeasureSpec(columnWidth, mode),
                MeasureSpec.makeMeasureSpec(itemHeight, mode));
        }
    }

    public void setGridColumn(int column) {
        // Zero or negative values reset the count to 4.
        this.columnCount = column > 0 ? column : 4;
        requestLayout();
    }
}
