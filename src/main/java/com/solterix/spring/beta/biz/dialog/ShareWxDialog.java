/*
 * Shows a bottom sheet with a WeChat item and a cancel button. Tapping WeChat shares the given
 * BnShare with ShareHelper.shareDefault and dismisses at once. When the share completes, the
 * default listener shows a success toast and submits a bargain request for msgId. The bargain
 * response is ignored on both success and failure.
 */
package com.solterix.spring.beta.biz.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.mdata.bean.BnShare;
import com.solterix.spring.beta.biz.mdata.bean.BnShareZeroBuy;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.ShareHelper;
import com.solterix.spring.beta.network.http.HttpCallback;
import com.solterix.spring.beta.service.api.ShareApi;

import java.util.HashMap;

public class ShareWxDialog extends Dialog {
    private Activity activity;
    private BnShare share;
    private String msgId;

    /**
     * The share and msgId are fixed here. The share decides whether the WeChat item works, and
     * msgId is the id later sent with the bargain request.
     */
    public ShareWxDialog(Activity activity, BnShare bnShare, String msgId) {
        super(activity, R.style.ActionSheetDialogStyle);
        this.activity = activity;
        this.share = bnShare;
        this.msgId = msgId;
        setupViews();
    }

    /**
     * Returns shareListener if it is set, and otherwise a listener that toasts and submits the
     * bargain after any completion.
     */
    private ShareHelper.ShareListener createListener(final int shareScene) {
        ShareHelper.ShareListener listener = this.shareListener;
        if (listener != null) {
            return listener;
        }
        return new ShareHelper.ShareListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                super.onComplete(platform, i, hashMap);
                // This usually runs after shareToWechat has dismissed the dialog, so the toast is
                // shown through the activity.
                ToastUtils.show(activity, activity.getResources().getString(R.string.share_success));
                submitZeroBuy();
            }
        };
    }

    private ShareHelper.ShareListener shareListener;

    @SuppressLint("InflateParams")
    private void setupViews() {
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dg_share_only_wx, null));
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        findViewById(R.id.tv_dg_share_cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.ll_dg_share_wx).setOnClickListener(this::shareToWechat);
    }

    private void shareToWechat(final View source) {
        // A null share makes the WeChat item do nothing and keeps the dialog open.
        if (share != null) {
            ShareHelper.shareDefault(getContext(), share, Wechat.NAME, createListener(1));
            dismiss();
        }
    }

    private void onCancelClick(View v) {
        this.dismiss();
    }

    private void submitZeroBuy(){
        // Sends the msgId given to the constructor with a value of 0.
        ShareApi.bargain(this.msgId, 0, new HttpCallback(BnShareZeroBuy.class) {
            public void onSuccess(BnShareZeroBuy result) {

            }

            @Override
            public void onFailure(Exception error, int code, String msg) {

            }

            @Override
            public void onResponse(Object result) {
                onSuccess((BnShareZeroBuy) result);
            }
        });
    }

}
