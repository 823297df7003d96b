package com.solterix.spring.util;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
	
	
	public static void hideSoftKeyboard(Activity aActivity) {
        if ( aActivity == null )
            return;
        InputMethodManager inputMethodManager = (InputMethodManager) aActivity.getSystemService( Activity.INPUT_METHOD_SERVICE );
        if ( inputMethodManager != null ) {
            inputMethodManager.hideSoftInputFromWindow( aActivity.getWindow().getDecorView().getWindowToken( ), 0);
        }
    }

}
