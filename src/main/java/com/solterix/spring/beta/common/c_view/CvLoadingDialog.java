/*
 * A loading dialog showing an AVLoadingIndicatorView, tied to the Activity that created it, that
 * does not close on an outside touch. show and dismiss both return without acting when that
 * Activity is finishing or, from API 17, destroyed. Any exception thrown while showing or
 * dismissing is swallowed, and after a successful call each one calls b() or a() on the indicator.
 */
package com.solterix.spring.beta.common.c_view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.R;
import com.wang.avi.AVLoadingIndicatorView;

public class CvLoadingDialog extends Dialog{
    private Activity activity;
    private AVLoadingIndicatorView indicator;
    private Handler handler = new Handler();
    private long showTime;

    public CvLoadingDialog(Activity context) {
        super(context, R.style.V2Loading);
        this.activity = context;
        initView();
    }
    @SuppressLint("InflateParams")
    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_v2_loading,null);
        indicator = rootView.findViewById(R.id.avi);
        setCanceledOnTouchOutside(false);
        setContentView(rootView);
    }

    private void dismissSafely() {
        if (activity.isFinishing()) return;
        // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
        // alone.
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return ;
        }
        try {
            super.dismiss();
            indicator.a();
        }catch (Exception e){}
    }

    @Override
    public void dismiss() {
        dismissSafely();
    }

    @Override
    public void show() {
        if (activity.isFinishing()) return;
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return;
        }
        try {
            super.show();
            showTime = SystemClock.uptimeMillis();
            indicator.b();
        } catch (Exception e) {
        }
    }
}
