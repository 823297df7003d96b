/*
 * Hides or shows the soft keyboard through the activity's InputMethodManager and estimates whether
 * it is currently visible from the window's visible frame.
 */
package com.solterix.spring.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
	
	
	public static void hideSoftKeyboard(Activity aActivity) {
        // A null activity returns early, while showKeyboard and isKeyboardShown dereference theirs
        // without a check.
        if ( aActivity == null )
            return;
        InputMethodManager inputMethodManager = (InputMethodManager) aActivity.getSystemService( Activity.INPUT_METHOD_SERVICE );
        if ( inputMethodManager != null ) {
            inputMethodManager.hideSoftInputFromWindow( aActivity.getWindow().getDecorView().getWindowToken( ), 0);
        }
    }

    public static void showKeyboard(Activity aActivity, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) aActivity.getSystemService( Activity.INPUT_METHOD_SERVICE );
        if ( inputMethodManager != null ) {
            inputMethodManager.showSoftInput( editText, InputMethodManager.SHOW_IMPLICIT );
        }
    }

    /**
     * The keyboard counts as shown when it covers more than a quarter of the window.
     */
    public static boolean isKeyboardShown(Activity aActivity) {
        View root = aActivity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame( visible );
        // Example: a root 2000 pixels tall with visible.bottom at 1200 hides 800 pixels, more than
        // 500, so this returns true.
        return root.getHeight() - visible.bottom > root.getHeight() / 4;
    }

}
