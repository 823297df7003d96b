/*
 * Draws solid-colour horizontal dividers between RecyclerView rows. getItemOffsets opens a gap of
 * dividerHeight above each row, and onDraw paints a rectangle in the paint's colour into exactly
 * that gap, inset by the parent's horizontal padding and the side margins. The first row gets no
 * gap unless drawFirst is true.
 */
package com.solterix.spring.beta.content.simple;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ColorDividerDecoration extends RecyclerView.ItemDecoration {

    private int dividerHeight;
    private final Paint paint;
    private boolean drawFirst;
    private int color;

    private RecyclerView.Adapter adapter;

    private int leftMargin, rightMargin;

    public ColorDividerDecoration(RecyclerView.Adapter adapter, int color, int dividerHeight) {
        paint = new Paint();
        this.adapter = adapter;

        this.dividerHeight = dividerHeight;
        this.color = color;

        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    // Reserves space above every item except the first one (unless drawFirst is set)
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (drawFirst || parent.getChildAdapterPosition(view) != 0)
            outRect.top = dividerHeight;
    }

    // Draws the divider into the space reserved above each child
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            // Heights below 1 paint nothing at all.
            if (dividerHeight >= 1) {
                // The rectangle runs from dividerHeight above the child's top edge down to that
                // edge. For example, a child top of 200 with height 2 fills y 198 to 200, which is
                // the gap reserved by getItemOffsets.
                c.drawRect(left + leftMargin, child.getTop() - dividerHeight, right - rightMargin, child.getTop(), paint);
            }
        }
    }
}
