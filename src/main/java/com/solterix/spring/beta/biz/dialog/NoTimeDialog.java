/*
 * Shows a prompt when time runs out, with two text buttons. Callers relabel them through the
 * setters, and each click acts by comparing the button's current text with string resources.
 * Depending on that text, a click opens the pay screen for a device or an account, or requests a
 * free-time bargain through ShareApi. A successful bargain opens ShareForTimeDialog.
 */
package com.solterix.spring.beta.biz.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcV2Pay;
import com.solterix.spring.beta.biz.mdata.bean.BnShareZeroBuy;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.network.http.HttpCallback;
import com.solterix.spring.beta.service.api.ShareApi;
import com.solterix.spring.beta.service.biz.UT;

public class NoTimeDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvTitle, tvDes, btnLeft, btnRight;
    /**
     * Assigned in initView rather than the constructor, and used for string lookups, toasts, the
     * bargain dialog and the Activity casts in onClick.
     */
    private Context context;

    private int payEntryType;

    //来源的设备码
    private String shareCode;

    /**
     * shareCode identifies the source device for both the bargain request and the device recharge.
     * payEntryType 0 picks device recharge; any other value picks account recharge.
     */
    public NoTimeDialog(Context context, String shareCode, int payEntryType) {
        super(context);
        this.shareCode = shareCode;
        this.payEntryType = payEntryType;
    }

    /**
     * 请求讲价接口
     */
    private void requestShareZeroBuy() {
        // Asks ShareApi for free device time for shareCode. The callback parses the response as
        // BnShareZeroBuy.
        ShareApi.getFreeDevice(shareCode, new HttpCallback(BnShareZeroBuy.class) {
            public void handleShareZeroBuy(BnShareZeroBuy data) {
                // Only code 0 opens the bargain dialog, using the share code and deduction the
                // server returned; other codes show nothing.
                if (getCode() == 0) {//讲价成功
                    ShareForTimeDialog dialog = new ShareForTimeDialog(context);
                    dialog.showBargain(data.getShare_code(), data.getDeduction());
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Exception e, int errCode, String errMsg) {
                ToastUtils.show(context, errMsg);
            }

            // Routes every successful response to the typed handler with a cast, so the parsed
            // object must be a BnShareZeroBuy.
            @Override
            public void onResponse(Object o) {
                handleShareZeroBuy((BnShareZeroBuy) o);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_no_time;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        this.context = context;

        tvTitle = findViewById(R.id.tv_dg_no_time_title);
        tvDes = (TextView) findViewById(R.id.tv_dg_no_time_des);
        btnLeft = (TextView) findViewById(R.id.tv_dg_no_time_left);
        btnRight = (TextView) findViewById(R.id.tv_dg_no_time_right);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
    }

    /**
     * Each setter returns early for text that CommonUtils.isNullOrEmpty flags, so the layout's
     * default label stays. The label then decides what onClick does.
     */
    public  void setRightText(String str){
        if (CommonUtils.isNullOrEmpty(str)) return;
        btnRight.setText(str);
    }

    public String getRightText(){
        return btnRight.getText().toString();
    }

    public void setLeftText(String str){
        if (CommonUtils.isNullOrEmpty(str)) return;
        btnLeft.setText(str);
    }

    public String getLeftText(){
        return btnLeft.getText().toString();
    }

    public void setDesText(String str){
        if (CommonUtils.isNullOrEmpty(str)) return;
        tvDes.setText(str);
    }

    /**
     * Both buttons dismiss first, then act only when their label equals an expected resource
     * string; any other label just closes the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dg_no_time_left:
                dismiss();

                if (getLeftText().equals(context.getString(R.string.share_dialog_chose_left))) {
                    UT.AccountTrack.clickRecharge();
                    AcV2Pay.startWithDevice((Activity) context, shareCode, UT.PayEntry.DEVICE.getValue());
                }
                break;
            case R.id.tv_dg_no_time_right:
                dismiss();

                // Three outcomes: the share label requests a bargain, and a recharge label opens
                // the pay screen unless the dialog already sits on AcV2Pay. Otherwise nothing
                // happens after dismissal.
                if (getRightText().equals(context.getString(R.string.share_dialog_chose_right))) {
                    requestShareZeroBuy();
                    UT.WxShareTrack.getFreeTime();
                } else if ((getRightText().equals(context.getString(R.string.recharge))
                            || getRightText().equals(context.getString(R.string.to_recharge)))
                        && !(context instanceof AcV2Pay)) {
                    // Entry type 0 opens the pay screen tied to the source device; any other value
                    // opens the account recharge screen.
                    if (payEntryType == 0) {
                        UT.RechargeTrack.rechargeDeviceSingle();
                        //带设备码进入充值页面
                        AcV2Pay.startWithDevice((Activity) context, shareCode, UT.PayEntry.DEVICE.getValue());
                    } else {
                        UT.RechargeTrack.rechargeAccount();
                        AcV2Pay.startWithName((Activity) context, UT.PayEntry.ACCOUNT.getValue());
                    }
                    // The recharge click is recorded for both device and account recharge, after
                    // the matching recharge event.
                    UT.AccountTrack.clickRecharge();
                }
                break;
        }
    }
}
