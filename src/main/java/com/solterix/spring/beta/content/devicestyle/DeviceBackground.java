/*
 * Chooses a device grid cell's background from the device's online and white-list state and
 * whether its description is expanded.
 */
package com.solterix.spring.beta.content.devicestyle;

import android.graphics.Color;
import android.view.View;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;

/**
 * Device Grid Background
 */
public class DeviceBackground {

    public static class Styler {
        private static int defaultColor = Color.parseColor("#2DA5FF");
        /**
         * Flat color for collapsed cells that are not red.
         */
        private static int idleColor = Color.parseColor("#BDBDBD");

        /**
         * Expanded cells get a rounded-rectangle drawable, with a red variant; collapsed cells get
         * a flat color, red or idleColor.
         */
        public static void applyBackground(BnV2Device device, View container, boolean isDescExpanded) {
            // Online devices on a white-listed server are highlighted in red
            boolean isRed = device.isOnline() && device.isWhiteListServer();
            if (isDescExpanded) {
                int bgResId = isRed ? R.drawable.bg_v2_device_grid_task_desc_round_rect_red : R.drawable.bg_v2_device_grid_task_desc_round_rect;
                container.setBackgroundResource(bgResId);
            } else {
                container.setBackgroundColor(isRed ? Color.RED : idleColor);
            }
        }
    }
}
