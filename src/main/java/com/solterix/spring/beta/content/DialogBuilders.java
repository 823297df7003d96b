/*
 * Creates AlertDialog builders. On KitKat and later it uses the AppCompat light alert theme; below
 * that it uses the context's default dialog theme.
 */
package com.solterix.spring.beta.content;

import android.content.Context;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.solterix.spring.R;

public class DialogBuilders {
    public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
        AlertDialog.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                : new AlertDialog.Builder(context);
        return builder;
    }
}
