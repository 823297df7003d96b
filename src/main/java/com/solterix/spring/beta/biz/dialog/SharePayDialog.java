/*
 * Shows a bottom share sheet for the payment flow with QZone, QQ, WeChat and Moments items. Clicks
 * pass a login check and are ignored unless a share was supplied through the constructor or
 * setShare. onShareItemClick then sends the share with ShareHelper.shareDefault and dismisses.
 * Nothing is fetched or reported from this class, and the layout does not depend on the share, so
 * the share can be set or replaced after construction.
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
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.mdata.bean.BnShare;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.content.ShareHelper;

import java.util.HashMap;

/**
 * 支付模块选择分享方式
 */

public class SharePayDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private BnShare share;
    private String msgId;

    /**
     * The share can be supplied later through setShare, before the user clicks an item.
     */
    public SharePayDialog(Activity activity) {
        this(activity, null);
    }

    public SharePayDialog(Activity activity, BnShare bnShare) {
        super(activity, R.style.ActionSheetDialogStyle);
        this.activity = activity;
        this.share = bnShare;
        setupViews();
    }

    /**
     * Returns shareListener if it is set, and otherwise a listener whose completion delegates to
     * the base handling.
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
                if (platform != null) {
                    CommonUtils.equalsAny(platform.getName(), WechatMoments.NAME,QQ.NAME, Wechat.NAME, QZone.NAME);
                }
            }
        };
    }

    private void onCancelClick(View source) {
        dismiss();
    }

    /**
     * Each platform case breaks to the shared dismiss. Unknown ids return and keep the dialog
     * open.
     */
    private void onShareItemClick(final BnShare share, final View source) {

        switch (source.getId()) {
            // Clicks on the cancel button are routed to onCancelClick instead, so this case is not
            // reached from that button.
            case R.id.button_start: {
                break;
            }
            case R.id.share_item_qzone: {
                ShareHelper.shareDefault(getContext(), share, QZone.NAME, createListener(4));

                break;
            }
            case R.id.share_item_qq: {
                ShareHelper.shareDefault(getContext(), share, QQ.NAME, createListener(3));

                break;
            }
            case R.id.share_item_wechat: {
                ShareHelper.shareDefault(getContext(), share, Wechat.NAME, createListener(1));

                break;
            }
            case R.id.share_item_wechatmoments: {
                ShareHelper.shareDefault(getContext(), share, WechatMoments.NAME, createListener(2));

                break;
            }
            default:
                return;
        }
        dismiss();
    }

    private ShareHelper.ShareListener shareListener;

    @SuppressLint("InflateParams")
    private void setupViews() {
        // The content view is set before the window gravity, and the sheet is anchored to the
        // bottom edge.
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dg_payshare, null));
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        findViewById(R.id.button_start).setOnClickListener(this::onCancelClick);
        findViewById(R.id.share_item_qzone).setOnClickListener(this);
        findViewById(R.id.share_item_qq).setOnClickListener(this);
        findViewById(R.id.share_item_wechat).setOnClickListener(this);
        findViewById(R.id.share_item_wechatmoments).setOnClickListener(this);
    }

    public BnShare getShare() {
        return this.share;
    }

    /**
     * Takes effect on the next click, since onClick reads the share through getShare each time.
     */
    public void setShare(BnShare share) {
        this.share = share;
    }

    public void setMsgId(String msgId){
        this.msgId = msgId;
    }

    @Override
    public void onClick(View v) {
        // If the user is not logged in, the dialog closes without sharing.
        if (!AccountDelegate.ensureLoggedIn(activity)) {
            this.dismiss();
            return;
        }
        // With no share set, a click does nothing and the dialog stays open.
        if (getShare() != null) {
            onShareItemClick(getShare(), v);
        }
    }

}
