/*
 * Shows a dialog with a deduction amount and a button that shares an image to WeChat. Whenever the
 * default listener sees a share completed on WeChat, Moments, QQ or QZone, it submits a bargain
 * request for shareId. showBargain must come after initView has bound the views. It stores the id
 * and starts loadShareInfo, which fills shareBean asynchronously. The WeChat button shares
 * whatever shareBean holds when it is clicked. A successful bargain reply switches the views into
 * their success state, including the button label that onClick later compares against.
 */
package com.solterix.spring.beta.biz.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcV2DeviceFreeOfCharge;
import com.solterix.spring.beta.biz.mdata.bean.BnShare;
import com.solterix.spring.beta.biz.mdata.bean.BnShareZeroBuy;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.ShareHelper;
import com.solterix.spring.beta.network.http.HttpCallback;
import com.solterix.spring.beta.service.api.ShareApi;
import com.solterix.spring.beta.service.biz.UT;

import java.util.HashMap;

public class ShareForTimeDialog extends BaseDialog implements View.OnClickListener {
    private ImageView closeButton;
    private ImageView topImage;
    private TextView  deductionText;
    private TextView  deductionTagText;
    private TextView  noticeOneText;
    private TextView  noticeTwoText;
    private TextView  wxShareText;
    private LinearLayout wxShareLayout;
    private TextView  checkShareText;
    /**
     * Set only by loadShareInfo's success callback. It is null until that response arrives.
     */
    private BnShare shareBean;
    private ShareHelper.ShareListener shareListener;
    private String shareId;

    private Context context;
    public ShareForTimeDialog(Context context) {
        super(context, R.style.BoxOpenDialog);
        this.context = context;

    }

    /**
     * Returns shareListener whenever it is non-null. No setter appears in this class.
     */
    private ShareHelper.ShareListener createListener(final int shareScene) {
        if (shareListener != null) {
            return shareListener;
        }
        return new ShareHelper.ShareListener() {

            @Override
            public void onComplete(Platform platform, int shareCategory, HashMap<String, Object> result) {
                // The base listener's completion handling runs before the platform check.
                super.onComplete(platform, shareCategory, result);
                if (platform != null) {
                    // Any of the four platforms triggers the bargain request. A null platform
                    // skips it.
                    final boolean isShareCard = CommonUtils.equalsAny(platform.getName(), WechatMoments.NAME, QQ.NAME, Wechat.NAME, QZone.NAME);
                    if (isShareCard) {
                        submitZeroBuy();
                    }
                }
            }
        };
    }

    /**
     * Requests the share data for msgId under the "zeroBuy" type. Failures are ignored and leave
     * shareBean unchanged.
     */
    private void loadShareInfo(final  String msgId){
        ShareApi.getShareInfo(msgId, "zeroBuy", new HttpCallback(BnShare.class) {
            @Override
            public void onResponse(Object result) {
                onSuccess((BnShare) result);
            }

            public void onSuccess(BnShare result) {
                shareBean = result;
            }

            @Override
            public void onFailure(Exception error, int code, String msg) {

            }
        });
    }

    private void submitZeroBuy(){
        // Uses shareId stored by showBargain, so showBargain must have run before a share can
        // complete.
        ShareApi.bargain(this.shareId, 0, new HttpCallback(BnShareZeroBuy.class) {
            @Override
            public void onResponse(Object result) {
                onSuccess((BnShareZeroBuy) result);
            }

            public void onSuccess(BnShareZeroBuy result) {
                // The views change only when the response code is 0; other codes leave the dialog
                // as it was.
                if(getCode() == 0){
                    UT.WxShareTrack.shareToWxSuccess();
                    topImage.setImageResource(R.drawable.ic_share_for_time_success);
                    noticeOneText.setVisibility(View.GONE);
                    noticeTwoText.setVisibility(View.VISIBLE);
                    checkShareText.setVisibility(View.VISIBLE);
                    // Changing the label makes later clicks on the WeChat button take the
                    // "continue" tracking branch in onClick.
                    wxShareText.setText(R.string.share_for_time_wx_share_continue);
                    deductionTagText.setText(R.string.share_for_time_deduction_tag);
                    deductionText.setText(result.getBargain() + context.getResources().getString(R.string.bargain_unit));
                    // Fills the notice template with the returned money and sku values, in that
                    // order.
                    String mString = String.format(context.getResources().getString(R.string.share_for_time_notice_two),result.getMoney(),result.getSku());
                    noticeTwoText.setText(mString);
                }
            }

            @Override
            public void onFailure(Exception error, int code, String msg) {
                // A failure whose message equals the repeated-bargain text is shown as a success
                // toast. Any other message is shown as it is.
                if(msg.equals(context.getResources().getString(R.string.share_repadted_bargain))){
                    ToastUtils.show(context,context.getResources().getString(R.string.share_success));
                }else{
                    ToastUtils.show(context,msg);
                }
            }
        });
    }

    @Override
    public int getLayoutId(){
        return R.layout.dialog_share_for_time;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        closeButton = findViewById(R.id.iv_dg_for_time_close);
        topImage = findViewById(R.id.iv_dg_for_time_top);
        deductionText = findViewById(R.id.tv_dg_share_for_time_deduction);
        deductionTagText = findViewById(R.id.tv_dg_share_for_time_deduction_tag);
        noticeOneText = findViewById(R.id.tv_dg_share_for_time_notice_one);
        noticeTwoText = findViewById(R.id.tv_dg_share_for_time_notice_two);
        wxShareText = findViewById(R.id.tv_dg_share_for_time_wx);
        checkShareText = findViewById(R.id.tv_dg_share_for_time_check_share);
        wxShareLayout = findViewById(R.id.ll_dg_share_for_time_wx);

        closeButton.setOnClickListener(this);
        checkShareText.setOnClickListener(this);
        wxShareLayout.setOnClickListener(this);
    }

    /**
     * deductionText must already be bound by initView; otherwise this throws a
     * NullPointerException.
     */
    public void showBargain(String msgId,Double bargain){
        // The Double is concatenated directly, so a bargain of 5.0 displays as "5.0" followed by
        // the unit string.
        deductionText.setText(bargain + context.getResources().getString(R.string.bargain_unit));
        this.shareId = msgId;
        loadShareInfo(msgId);

    }

    /**
     * Reads the label currently displayed, which submitZeroBuy may have replaced.
     */
    private String getWxButtonText(){
        return wxShareText.getText().toString();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_dg_for_time_close:
                dismiss();
                break;
            case R.id.tv_dg_share_for_time_check_share:
                UT.WxShareTrack.checkShare();
                // Opens the next screen and then closes this dialog.
                AcV2DeviceFreeOfCharge.start(context);
                dismiss();
                break;
            case R.id.ll_dg_share_for_time_wx:
                // Tracking depends on the label text. A label matching neither string shares
                // without a tracking call.
                if(getWxButtonText().equals(context.getResources().getString(R.string.share_for_time_wx_share))){
                    UT.WxShareTrack.shareToWxFirst();
                }else if(getWxButtonText().equals(context.getResources().getString(R.string.share_for_time_wx_share_continue))){
                    UT.WxShareTrack.shareToWxContinue();
                }
                // The dialog stays open after sharing so it can show the bargain result.
                ShareHelper.shareImage(getContext(), this.shareBean, Wechat.NAME, createListener(1));
                break;
            default:
                break;
        }
    }
}
