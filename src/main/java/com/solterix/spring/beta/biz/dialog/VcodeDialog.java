/*
 * Dialog that shows a server-rendered image code for a phone number above a code entry view. Each
 * show clears the entry and fetches a fresh image, and the refresh button fetches again. The
 * finish listener set by the caller receives the typed code. setPhone must come before show or no
 * image is loaded.
 */
package com.solterix.spring.beta.biz.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jyn.vcview.VerificationCodeView;
import com.solterix.core.dialogs.AbsDgV2Base;
import com.solterix.spring.R;
import com.solterix.spring.beta.content.ContentConstants;

/**
 * 图形验证码输入对话框
 */

public class VcodeDialog extends AbsDgV2Base {

    private ImageButton refreshButton = null;
    private ImageView codeImage = null;
    private VerificationCodeView codeView = null;
    private VerificationCodeView.OnCodeFinishListener finishListener = null;
    private Context context;
    private String phone = null;

    public VcodeDialog(Context context) {
        super(context);
        this.context = context;
        // These lookups follow super(context), so they expect the layout from inflateContent to be
        // attached by then.
        refreshButton = findViewById(R.id.button_vcode_refrsh);
        codeImage = findViewById(R.id.iv_vcode);
        codeView = findViewById(R.id.verificationcodeview);
        refreshButton.setOnClickListener(v -> this.onRefreshClick(v)
        );
    }

    @Override
    protected View inflateContent(LayoutInflater layoutInflater) {
        View rootView = layoutInflater.inflate(R.layout.view_dg_vcode, null);
        return rootView;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // 取消点击边界取消窗口
        super.setCancelable(false);
        setTitleText("", false);
        // The negative button only dismisses; no code is reported.
        setNegativeButton("", (dialog, id) -> this.onCancelClick(dialog, id) );
    }

    public void setCodeFinishListener(VerificationCodeView.OnCodeFinishListener finishListener) {

        // When the code view is missing, the listener is dropped rather than kept.
        if (this.codeView != null) {
            this.finishListener = finishListener;
            this.codeView.setOnCodeFinishListener(this.finishListener);
        }
    }
    public void clearCode() {
        if (this.codeView != null) {
            this.codeView.a();
        }
    }

    private void onCancelClick(DialogInterface dialog, int which) {
        super.dismiss();
    }

    private void onRefreshClick(View view) {
        this.loadCode();
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private void loadCode() {
        // Without a phone number nothing is requested and the image keeps its previous content.
        if (this.phone == null) {
            return ;
        }

        String url = ContentConstants.ApiConfig.buildUrl("Yunpai/V1/SmsCode/Vcode?mobile=" + this.phone);

        // Memory and disk caching are both off, so the same URL fetches a new image each time; a
        // failed load shows the error drawable.
        Glide.with(context).load(url).asBitmap().dontAnimate().error(R.drawable
                .error_img_fail)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(this.codeImage);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // The dialog is shown first, then the old entry is cleared and a new image requested.
        super.show();
        this.clearCode();
        this.loadCode();
    }

}
