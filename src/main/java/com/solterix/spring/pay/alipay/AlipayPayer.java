package com.solterix.spring.pay.alipay;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.solterix.spring.beta.service.biz.UT;

import java.util.Map;

/**
 * 支付宝支付: 在后台线程调起支付宝, 支付成功(resultStatus 9000)时广播 PAY_SUCCESS.
 */
public class AlipayPayer {

    private final Activity activity;

    public AlipayPayer(Activity activity) {
        this.activity = activity;
    }

    /**
     * 客户端拼出订单信息后支付
     */
    public void pay(String subject, String body, String price, String orderId, String notifyUrl) {
        pay(subject, body, price, orderId,
                "subject=" + subject + "&body=" + body + "&total_amount=" + price
                        + "&out_trade_no=" + orderId + "&notify_url=" + notifyUrl,
                notifyUrl);
    }

    /**
     * 使用服务器下发的订单串 orderStr 支付
     */
    public void pay(String subject, String body, String price, String orderId, final String orderStr, String notifyUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderStr, true);
                if ("9000".equals(result.get("resultStatus"))) {
                    Intent intent = new Intent("com.solterix.games.action.PAY_SUCCESS");
                    intent.putExtra("ut_pay_type", UT.PayType.ALI.getValue());
                    activity.sendBroadcast(intent);
                }
            }
        }).start();
    }
}
