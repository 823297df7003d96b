/*
 * Maps a WheelView.Skin value to a background drawable: Common and Holo get their own skins, and
 * any other value gets a plain SkinDrawable. The shadowHeight argument reaches HoloWheelSkin as
 * its dividerScale.
 */
package com.solterix.spring.ui.view.wheel;

import android.graphics.drawable.Drawable;

public class SkinDrawableFactory {
    public static Drawable createSkin(WheelView.Skin skin, int width,
                                      int height, WheelView.WheelStyle ws, int itemHeight, int shadowHeight) {
        // skin must be non-null, since equals is called on it.
        if (skin.equals(WheelView.Skin.Common)) {
            return new CommonWheelSkin(width, height, ws, itemHeight,
                    shadowHeight);
        } else if (skin.equals(WheelView.Skin.Holo)) {
            return new HoloWheelSkin(width, height, ws, itemHeight, shadowHeight);
        } else {
            return new SkinDrawable(width, height, ws);
        }
    }

}
