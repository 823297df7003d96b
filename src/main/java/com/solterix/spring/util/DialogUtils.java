/*
 * Creates AlertDialog builders from the shared DialogBuilders factory, either for a message with
 * one confirm button or for a two-button confirmation. Builders are returned without being shown,
 * so callers can adjust them and must call show themselves.
 */
package com.solterix.spring.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

import com.solterix.spring.R;
import com.solterix.spring.beta.content.DialogBuilders;

public class DialogUtils {
    public static android.support.v7.app.AlertDialog.Builder newDialogBuilder(Context context){
        return DialogBuilders.createAlertDialogBuilder(context);
    }
    public static android.support.v7.app.AlertDialog.Builder newMessageDialog(Context context, String title, String message, DialogInterface.OnClickListener onPositiveListener){
        android.support.v7.app.AlertDialog.Builder builder = newDialogBuilder(context);
        // The message is parsed as HTML here, while newConfirmDialog sets it as plain text.
        builder.setMessage(Html.fromHtml(message));
        builder.setTitle(title);
        // The positive label comes from an app string resource; the confirm variant takes
        // caller-supplied labels.
        builder.setPositiveButton(context.getResources().getString(R.string.string_text_activity_gametaskdetail_sure), onPositiveListener);
        return builder;
    }
    public static android.support.v7.app.AlertDialog.Builder newConfirmDialog(Context context, String title, String message, String positiveText, String negativeText, DialogInterface.OnClickListener onPositiveListener, DialogInterface.OnClickListener onNegativeListener){
        android.support.v7.app.AlertDialog.Builder builder = DialogUtils.newDialogBuilder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveListener);
        builder.setNegativeButton(negativeText, onNegativeListener);
        return builder;
    }
}
