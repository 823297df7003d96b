/*
 * Shows a bottom-anchored share sheet that sends a BnShare to QQ, QZone, WeChat or WeChat Moments,
 * copies its web link, or saves its QR code image. Each item click passes through onClick, which
 * requires a login and then either uses the share given to the constructor or first fetches one
 * with ShareApi.getCopyWriter. onShareItemClick then dispatches on the clicked view id. wxLinkMode
 * is fixed once by setupViews from the share's wx type; it swaps the Moments item for link copying
 * and changes how QQ and WeChat shares are sent and reported. A listener passed to
 * setShareListener replaces the built-in one for every later share.
 */
package com.solterix.spring.beta.biz.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solterix.spring.AppContext;
import com.solterix.spring.R;
import com.solterix.spring.bean.EventBusBean;
import com.solterix.spring.beta.biz.mdata.bean.BnShare;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.content.ResultCallback;
import com.solterix.spring.beta.content.ShareHelper;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.service.api.ShareApi;
import com.solterix.spring.util.BitmapSaver;

import java.util.HashMap;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private BnShare share;

    /**
     * Without a share, each click fetches one from the server first. wxLinkMode stays off in that
     * case, because setupViews runs during construction, before any fetch.
     */
    public ShareDialog(Activity activity) {
        this(activity, null);
    }

    /**
     * setupViews runs here and reads share, so the share given now decides the layout and
     * wxLinkMode for the dialog's lifetime.
     */
    public ShareDialog(Activity activity, BnShare bnShare) {
        super(activity, R.style.ActionSheetDialogStyle);
        this.activity = activity;
        this.share = bnShare;
        setupViews();
    }

    /**
     * Reads shareListener at click time, so a listener set later still affects later shares. If
     * none is set, it builds the default listener below.
     */
    private ShareHelper.ShareListener createListener(final int shareScene) {
        ShareHelper.ShareListener listener = this.shareListener;
        if (listener != null) {
            return listener;
        }
        return new ShareHelper.ShareListener() {
            @Override
            public void onCancel(Platform platform, int i) {
                EventBusBean bean = new EventBusBean("fouryears_share_success");
                org.greenrobot.eventbus.EventBus.getDefault().post(bean);
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only QQ and QZone completions are reported here. WeChat and Moments shares are
                // reported at click time in onShareItemClick.
                if (platform != null) {
                    final boolean isShareCard = CommonUtils.equalsAny(platform.getName(), QQ.NAME, QZone.NAME);
                    if (isShareCard) {
                        if (wxLinkMode) {
                            // The share field is non-null here, because wxLinkMode is only set
                            // when a share was passed to the constructor.
                            ShareApi.reportShareCardCallback(2, share.getMsg_id());
                        } else {
                            ShareApi.reportShareCallback(3);
                        }
                    }
                }

                // Posted after every completion, whether or not the platform was reported above.
                EventBusBean bean = new EventBusBean("fouryears_share_success");
                org.greenrobot.eventbus.EventBus.getDefault().post(bean);
            }
        };
    }

    private ShareHelper.ShareListener shareListener;
    private boolean wxLinkMode = false;

    @SuppressLint("InflateParams")
    private void setupViews() {
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_v2_share, null));
        // The cancel button bypasses onClick, so dismissing never requires a login.
        findViewById(R.id.button_start).setOnClickListener(this::onCancelClick);
        findViewById(R.id.share_item_qzone).setOnClickListener(this);
        findViewById(R.id.share_item_qq).setOnClickListener(this);
        findViewById(R.id.share_item_wechat).setOnClickListener(this);
        findViewById(R.id.share_item_wechatmoments).setOnClickListener(this);
        findViewById(R.id.share_item_link).setOnClickListener(this);
        findViewById(R.id.share_item_qrcode).setOnClickListener(this);

        // The null check comes before the comparisons because they unbox the value. Only types 1
        // and 2 switch on link mode.
        if (share != null && share.getWx_type() != null && (share.getWx_type() == 1 || share.getWx_type() == 2)) {
            wxLinkMode = true;

            // In link mode the Moments item is replaced by the copy-link item, so the
            // share_item_wechatmoments case is only reachable outside link mode.
            findViewById(R.id.share_item_wechatmoments).setVisibility(View.GONE);
            findViewById(R.id.share_item_link).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The fetched share is passed straight to onShareItemClick together with the original clicked
     * view. It is not stored, so every click fetches again.
     */
    private void shareViaService(final View source) {
        ShareApi.getCopyWriter(new HttpCallback2(BnShare.class) {
            public void onSuccess(BnShare result) {
                ShareDialog.this.onShareItemClick(result, source);
            }

            @Override
            public void onFailure(Exception error, int code, String message) {
                // A failure with an empty or missing message fails silently, and the dialog stays
                // open.
                if (!CommonUtils.isNullOrEmpty(message)) {
                    ToastUtils.show(ShareDialog.this.getContext(), message);
                }
            }

            @Override
            public void onResponse(Object result) {
                // Casts the untyped response and forwards it to the typed onSuccess above.
                onSuccess((BnShare) result);
            }
        });
    }

    /**
     * Dismisses first, then puts the share's web URL on the clipboard as plain text. The
     * confirmation toast appears only when the clipboard service is available.
     */
    private void copyLink(final BnShare share) {
        this.dismiss();
        ClipData clipData = ClipData.newPlainText("text", share.getWeb_url());
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
            AppContext.showLongToast(activity.getResources().getString(R.string.string_toast_fragment_share_completecopy));

        }
    }

    /**
     * Platform cases break to the shared dismiss at the end. The QR-code and link cases return
     * because they handle dismissal themselves, and unknown ids return and leave the dialog open.
     */
    private void onShareItemClick(final BnShare share, final View source) {

        switch (source.getId()) {
            case R.id.button_start: {
                break;
            }
            case R.id.share_item_qzone: {
                ShareHelper.shareDefault(getContext(), share, QZone.NAME, createListener(4));

                // Reported right after the share starts, whatever its outcome. Completion
                // reporting for QZone happens separately in the listener.
                ShareApi.reportShareCallback(4);
                break;
            }
            case R.id.share_item_qq: {
                // QQ gets a web-link share in link mode and the default share otherwise. No report
                // is made at click time for QQ.
                if (wxLinkMode) {
                    ShareHelper.shareWebLink(getContext(), share, QQ.NAME, createListener(3));
                } else {
                    ShareHelper.shareDefault(getContext(), share, QQ.NAME, createListener(3));
                }
                break;
            }
            case R.id.share_item_wechat: {
                if (wxLinkMode) {
                    ShareHelper.shareWeChatCard(getContext(), share, Wechat.NAME, createListener(1));
                    // Reads the message id from the field rather than the parameter. The field is
                    // non-null in link mode.
                    ShareApi.reportShareCardCallback(1, this.share.getMsg_id());
                } else {
                    ShareHelper.shareDefault(getContext(), share, Wechat.NAME, createListener(1));
                    ShareApi.reportShareCallback(1);
                }
                break;
            }
            case R.id.share_item_wechatmoments: {
                ShareHelper.shareDefault(getContext(), share, WechatMoments.NAME, createListener(2));

                ShareApi.reportShareCallback(2);
                break;
            }
            case R.id.share_item_qrcode: {
                // Dismissal is left to the save callbacks, so the dialog stays open while the
                // image loads and is written.
                saveQrCode(share);
                return;
            }
            case R.id.share_item_link: {
                copyLink(share);
                return;
            }
            default:
                return;
        }
        dismiss();
    }

    private void onCancelClick(View source) {
        this.dismiss();
    }

    /**
     * Loads the QR image as a bitmap for a 200×200 target and hands it to BitmapSaver. Both save
     * outcomes dismiss and toast, and the success toast appends the returned string.
     */
    private void saveQrCode(final BnShare share) {
        Glide.with(getContext())
                .load(share.getQrcode())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(200, 200) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapSaver.save(ShareDialog.this.getContext(), resource, new ResultCallback<String>() {
                            @Override
                            public void onError(Exception error) {
                                ShareDialog.this.dismiss();
                                AppContext.showLongToast(activity.getResources().getString(R.string.string_toast_fragment_share_savefail));
                            }

                            @Override
                            public void onSuccess(String result) {
                                ShareDialog.this.dismiss();
                                AppContext.showLongToast(activity.getResources().getString(R.string.string_toast_fragment_share_saveaddress) + result);
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // A failed load only toasts; the dialog stays open so the user can retry.
                        super.onLoadFailed(e, errorDrawable);
                        AppContext.showLongToast(activity.getResources().getString(R.string.string_toast_fragment_share_savefail));
                    }
                });
    }

    /**
     * Must be called before an item is clicked to take effect, because createListener reads the
     * field at share time.
     */
    public void setShareListener(ShareHelper.ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void onClick(View v) {
        // If the user is not logged in, the dialog closes without sharing.
        if (!AccountDelegate.ensureLoggedIn(activity)) {
            this.dismiss();
            return;
        }
        if (share != null) {
            onShareItemClick(share, v);
        } else {
            shareViaService(v);
        }
    }
}
