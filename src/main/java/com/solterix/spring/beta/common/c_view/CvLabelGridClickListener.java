package com.solterix.spring.beta.common.c_view;

import android.view.View;

import java.util.List;

/**
 * Click handler that forwards to CvLabelGrid.onLabelClick. checked is captured when the
 * listener is created, not read from the view at click time.
 */
public final class CvLabelGridClickListener implements View.OnClickListener {

    private final CvLabelGrid grid;
    private final int position;
    private final boolean checked;
    private final int initialPosition;
    private final List labels;

    public CvLabelGridClickListener(
            CvLabelGrid grid, int position, boolean checked, int initialPosition, List labels) {
        this.grid = grid;
        this.position = position;
        this.checked = checked;
        this.initialPosition = initialPosition;
        this.labels = labels;
    }

    @Override
    public final void onClick(View view) {
        this.grid.onLabelClick(this.position, this.checked, this.initialPosition, this.labels, view);
    }
}
