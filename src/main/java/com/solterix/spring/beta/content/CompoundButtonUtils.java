/*
 * Sets a CompoundButton's checked state without firing a change listener: it detaches the
 * listener, sets the state, then attaches the given listener in its place.
 */
package com.solterix.spring.beta.content;

import android.widget.CompoundButton;

public class CompoundButtonUtils {
    public static void setCheckedSilently(boolean isChecked, CompoundButton compoundButton, CompoundButton.OnCheckedChangeListener listener) {
        compoundButton.setOnCheckedChangeListener(null);
        compoundButton.setChecked(isChecked);
        compoundButton.setOnCheckedChangeListener(listener);
    }
}
