/*
 * Base for dialogs that build their whole window in the constructor. Each one gets no title bar
 * and an optional status bar tint through WindowTint, then inflates the layout from getLayoutId()
 * and finally calls onInit().
 */
package com.solterix.core.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.solterix.core.R;
import com.solterix.core.content.WindowTint;

/**
 * 提供一个基础的基于对话框的窗口组织方式
 * @see android.app.Dialog
 * @see Dialog
 */
public abstract class BaseDialog extends Dialog  {



    public BaseDialog(Context context) {
        // Always passes 1 as options, so the tint step runs on Lollipop and later.
        this(context,1);
    }

    public BaseDialog(Context context, Integer options) {
        super(context, R.style.CoreCommonDg);
        // Must come before inflateContent, because window features have to be requested before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(options!=null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

                    ) {
                if (getWindow() != null) {
                    WindowTint.setStatusBarColor(
                            options, getWindow());
                }
            }
        }
        // getLayoutId() and onInit() run inside this superclass constructor, before subclass field
        // initializers run, so overrides must not depend on subclass fields.
        inflateContent(LayoutInflater.from(context));
    }
    /**
     * 设置窗体默认行为并加载内容, 最后回调 {@link #onInit()}
     *
     * @param i
     */
    private void inflateContent(LayoutInflater i) {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // 取出内容
        if (getLayoutId() > 0) {
            View v = i.inflate(getLayoutId(), null);
            if (v != null) {
                setContentView(v);
            }
        }
        onInit();
    }

    protected void onInit() {

    }

    /**
     * 提供加载窗体的内容layout id
     */
    protected abstract int getLayoutId();
}
