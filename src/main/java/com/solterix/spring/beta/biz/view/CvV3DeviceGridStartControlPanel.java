/*
 * Uses the same start control panel as its parent, but the parent constructor inflates the grid
 * layout returned by this override.
 */
package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solterix.spring.R;

public class CvV3DeviceGridStartControlPanel extends CvV3DeviceStartControlPanel {
    public CvV3DeviceGridStartControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_v2_device_grid_start_control_panel_v3;
    }
}
