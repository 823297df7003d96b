/*
 * Adds a bottom gap under every RecyclerView item, a separate top gap above the first item and a
 * separate bottom gap under the last one. The last gap defaults to the normal bottom spacing.
 */
package com.solterix.spring.beta.common.c_view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CvSpacingDecoration extends RecyclerView.ItemDecoration {

    private int bottomSpacing;
    private int lastBottomSpacing;
    private int topSpacing;

    public CvSpacingDecoration(int bottomSpacing) {
        this.lastBottomSpacing = bottomSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    public CvSpacingDecoration setTopSpacing(int topSpacing) {
        this.topSpacing = topSpacing;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = bottomSpacing;
        if (parent.getChildAdapterPosition(view) == 0)
            outRect.top = topSpacing;
        // A single-item list matches both checks, so it gets topSpacing above and
        // lastBottomSpacing below.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1)
            outRect.bottom = lastBottomSpacing;
    }

    public CvSpacingDecoration setLastBottomSpacing(int lastBottomSpacing) {
        this.lastBottomSpacing = lastBottomSpacing;
        return this;
    }
}
