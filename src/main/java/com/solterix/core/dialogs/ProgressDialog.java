/*
 * Progress dialog that turns cancelling back on after the base made it non-cancelable; touching
 * outside still does not dismiss it.
 */
package com.solterix.core.dialogs;

import android.content.Context;

import com.solterix.core.R;

/**
 * 进度对话框.
 */
public class ProgressDialog extends BaseDialog {
    public ProgressDialog(Context context, Integer options) {
        super(context, options);
        setCancelable(true);
    }
    @Override
    public int getLayoutId() {
        return R.layout.dg_progress;
    }
}
