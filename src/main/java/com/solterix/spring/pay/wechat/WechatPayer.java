package com.solterix.spring.pay.wechat;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付: 以订单号调起微信, 结果由 WXPayEntryActivity.onResp 收到.
 */
public class WechatPayer {

    public static void pay(Activity activity, String subject, String price, String orderId, String notifyUrl) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.prepayId = orderId;
        req.packageValue = "Sign=WXPay";
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.extData = subject;
        api.sendReq(req);
    }
}
