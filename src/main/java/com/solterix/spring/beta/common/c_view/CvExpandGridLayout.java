/*
 * Lays out children in a fixed-column grid of equal cells, one of whose rows can be marked as
 * expanded. expandRow and collapse store the row, set needsLayout and request a layout. While a
 * row is expanded, onMeasure adds expandedExtraHeight to the total height and onLayout moves that
 * row's cells down. Every cell is measured and placed at itemHeight, with the width split evenly
 * across the columns.
 */
package com.solterix.spring.beta.common.c_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solterix.spring.R;
import com.solterix.spring.util.DensityUtil;

public class CvExpandGridLayout extends ViewGroup {
    protected int columnCount;
    protected int columnSpacing;
    private View expandedRowView = null;
    protected int itemHeight;
    protected int rowSpacing;
    protected boolean needsLayout;
    private boolean rowExpanded = false;
    /**
     * -1 means no row is expanded; any other value is taken as a zero-based row index without a
     * range check.
     */
    private int expandedRow = -1;
    protected int expandedExtraHeight;

    public CvExpandGridLayout(Context context) {
        super(context);
        this.columnSpacing = DensityUtil.dpToPx(getContext(), 6.0f);
        this.rowSpacing = DensityUtil.dpToPx(getContext(), 12.0f);
        this.itemHeight = DensityUtil.dpToPx(getContext(), 30.0f);
        this.expandedExtraHeight = DensityUtil.dpToPx(getContext(), 75.0f);
        this.columnCount = 4;
    }

    public CvExpandGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index from the CvGridLayout styleable: 0 is column spacing, 3 row
        // spacing, 2 item height and 1 column count, each with a dp default. The column count is
        // kept at 1 or more so dividing by columns is safe from zero, and expandedExtraHeight
        // always uses its 75dp default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CvGridLayout);
        this.columnSpacing = (int) typedArray.getDimension(0, (float) DensityUtil.dpToPx(getContext(), 6.0f));
        this.rowSpacing = (int) typedArray.getDimension(3, (float) DensityUtil.dpToPx(getContext(), 12.0f));
        this.itemHeight = (int) typedArray.getDimension(2, (float) DensityUtil.dpToPx(getContext(), 30.0f));
        this.expandedExtraHeight = DensityUtil.dpToPx(getContext(), 75.0f);
        this.columnCount = Math.max(typedArray.getInteger(1, 4), 1);
        typedArray.recycle();
    }

    public void collapse() {
        this.expandedRow = -1;
        this.needsLayout = true;
        requestLayout();
    }

    public void expandRow(int row) {
        this.expandedRow = row;
        this.needsLayout = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed again only when needsLayout was set or the bounds changed, and the
        // flag is cleared first.
        if (this.needsLayout || changed) {
            this.needsLayout = false;
            int columns = this.columnCount;
            int columnSpacing = this.columnSpacing;
            int rowSpacing = this.rowSpacing;
            int itemHeight = this.itemHeight;
            int columnWidth = (getMeasuredWidth() - ((columns - 1) * columnSpacing)) / columns;
            int childCount = getChildCount();
            for (int index = 0; index < childCount; index++) {
                // Children fill rows from left to right: index 5 with 4 columns lands in row 1,
                // column 1.
                int rowIndex = index / columns;
                int childIndex = index % columns;
                View child = getChildAt(index);
                int left = getPaddingLeft() + (childIndex * (columnWidth + columnSpacing));
                int top = getPaddingTop() + (rowIndex * (itemHeight + rowSpacing));
                if (rowIndex == this.expandedRow) {
                    // For the expanded row the extra height is added once per row before it. With
                    // itemHeight 30, rowSpacing 12 and an extra 75, row 2 starts 234px below the
                    // top padding instead of 84, and row 0 does not move.
                    top = getPaddingTop() + (rowIndex * ((itemHeight + rowSpacing) + this.expandedExtraHeight));
                }
                child.layout(left, top, left + columnWidth, top + itemHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int columns = this.columnCount;
        int itemHeight = this.itemHeight;
        int rowSpacing = this.rowSpacing;
        int numItems = getChildCount();
        int measureHeight = 0;
        if (numItems > 0) {
            // The row count is children / columns rounded up, and the spacing after the last row
            // is removed. For example, 10 children in 4 columns at 30 + 12 give 3 rows and 3*42-12
            // = 114, plus padding.
            measureHeight = (((numItems / columns) + (numItems % columns > 0 ? 1 : 0)) * (itemHeight + rowSpacing)) - rowSpacing
                    + getPaddingTop() + getPaddingBottom();
        }
        if (this.expandedRow != -1) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), this.expandedExtraHeight + measureHeight);
        } else {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), measureHeight);
        }
        int columnSpacing = this.columnSpacing;
        int columnWidth = ((getMeasuredWidth() - ((columns - 1) * columnSpacing)) - getPaddingRight()) - getPaddingRight();
        columnWidth /= columns;
        // The same mode from this constant is used for both child specs; heightMeasureSpec is not
        // read.
        int mode = MeasureSpec.getMode(1073741824);
        for (int index = 0; index < numItems; index++) {
            getChildAt(index).measure(MeasureSpec.makeMeasureSpec(columnWidth, mode),
                MeasureSpec.makeMeasureSpec(itemHeight, mode));
        }
    }

    public void setGridColumn(int column) {
        // Zero or negative values fall back to 4 columns.
        this.columnCount = column > 0 ? column : 4;
        requestLayout();
    }
}
