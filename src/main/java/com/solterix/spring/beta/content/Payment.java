/*
 * Starts in-app payments. Each pay method clears its stored order id and asks OrderApi, through
 * requestPayOrder, to place an order. On the server's answer it either shows a toast or hands the
 * order to the matching payer. The id of the last successfully started order per method is kept in
 * a static field and read through the getters. onCompleteOf runs after every response and failure,
 * even when payment was refused or threw, so callers can hide progress UI there.
 */
package com.solterix.spring.beta.content;

import android.app.Activity;
import android.util.Log;

import com.solterix.spring.AppContext;
import com.solterix.spring.R;
import com.solterix.spring.bean.BaseBean;
import com.solterix.spring.beta.biz.mdata.bean.BnYpOrder;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.service.api.OrderApi;
import com.solterix.spring.pay.alipay.AlipayPayer;
import com.solterix.spring.pay.wechat.WechatPayer;

import java.io.Serializable;

public class Payment {

    /**
     * Shared across calls, so a second payment started before the first one answers clears and
     * overwrites these.
     */
    private static String wechatOrderId;
    private static String alipayOrderId;

    public static void payByAlipay(
            final Activity activity,
            String productId,
            int days,
            int type,
            float price,
            float discount, String coupons, int game_id,
            final String subject,
            final Runnable onCompleteOf) {
        // Cleared before the request, so a refused or failed attempt leaves null rather than the
        // previous order's id.
        alipayOrderId = null;
        requestPayOrder("alipay", productId, days, type, price, discount, coupons, game_id, new HttpCallback2<BnYpOrder>(BnYpOrder.class) {
            @Override
            public void onResponse(BnYpOrder order) {
                try {
                    String id = order.getOrder_id();
                    String callback = order.getCallback();
                    // A null actual price means the response carries no price, and the payer is
                    // not started.
                    if (order.getActual_price() == null) {
                        AppContext.showToast(activity.getResources().getString(R.string.string_toast_content_payment_dateerror));
                    } else if (days == 0 || coupons == null || order.getActual_price().floatValue() == 0 || callback == null) {
                        AppContext.showToast(activity.getResources().getString(R.string.string_toast_content_payment_payback));

                    } else {
                        AlipayPayer payer = new AlipayPayer(activity);
                        // When isAnyEmpty reports order_str as empty, the overload without it is
                        // used; otherwise order_str is passed through as well.
                        if (CommonUtils.isAnyEmpty(new String[]{order.getOrder_str()})) {
                            payer.pay(subject, subject,
                                    String.valueOf(order.getActual_price()),
                                    id,
                                    callback);
                        } else {
                            payer.pay(subject, subject,
                                    String.valueOf(order.getActual_price()),
                                    id,
                                    order.getOrder_str(),
                                    callback);
                        }
                        // Stored only after pay returns without throwing.
                        alipayOrderId = id;
                    }
                } catch (Exception e) {
                    Log.e("Payment#", "alipay", e);
                }
                if (onCompleteOf != null) {
                    onCompleteOf.run();
                }
            }

            @Override
            public void onFailure(Exception error, int statusCode, String msg) {
                ToastUtils.show(activity, msg);
                if (onCompleteOf != null) {
                    onCompleteOf.run();
                }
            }
        });
    }

    /**
     * A payWay other than "wechat" or "alipay" places no order, so the callback never fires; a
     * null payWay throws NullPointerException on equals.
     */
    public static void requestPayOrder(String payWay, String productId, int days, int type, float price,
                                       float discount, String coupons, int game_id, final HttpCallback2<BnYpOrder> callback){
        if(payWay.equals("wechat")){
            OrderApi.placeOrder(productId, "wechat", days, type, price, discount, coupons, game_id, callback);
        }else if(payWay.equals("alipay")){
            OrderApi.placeOrder(productId, "alipay", days, type, price, discount, coupons, game_id, callback);
        }
    }

    public static String getWechatOrderId() {
        return wechatOrderId;
    }

    public static void payByWechat(
            final Activity activity,
            String productId,
            int days,
            int type,
            float price,
            float discount, String coupons, int game_id,
            final String subject,
            final Runnable onCompleteOf) {
        // Cleared before the request, so a refused or failed attempt leaves null.
        wechatOrderId = null;
        requestPayOrder("wechat", productId, days, type, price, discount, coupons, game_id, new HttpCallback2<BnYpOrder>(BnYpOrder.class) {
            @Override
            public void onResponse(BnYpOrder order) {
                try {
                    String id = order.getOrder_id();
                    String callback = order.getCallback();
                    if (order.getActual_price() == null) {
                        AppContext.showToast(activity.getResources().getString(R.string.string_toast_content_payment_dateerror));
                    } else if (days == 0 || coupons == null || callback == null) {
                        AppContext.showToast(activity.getResources().getString(R.string.string_toast_content_payment_payback));

                    } else {
                        // The id is kept only if this static pay call returns without throwing.
                        WechatPayer.pay(
                                activity,
                                subject,
                                String.valueOf(order.getActual_price()),
                                id,
                                callback);
                        wechatOrderId = id;
                    }
                } catch (Exception e) {
                    Log.e("Payment#", "", e);
                }
                if (onCompleteOf != null) {
                    onCompleteOf.run();
                }
            }

            @Override
            public void onFailure(Exception error, int statusCode, String msg) {
                ToastUtils.show(activity, msg);
                if (onCompleteOf != null) {
                    onCompleteOf.run();
                }
            }
        });
    }
    public static String getAlipayOrderId() {
        return alipayOrderId;
    }
    /**
     * Response bean wrapping a DataBean that carries a callback string and an order id.
     */
    public static class OneYuanBuy extends BaseBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {
            private String callback;
            private String order_id;

            public String getCallback() {
                return callback;
            }

            public String getOrder_id() {
                return order_id;
            }

            public void setCallback(String callback) {
                this.callback = callback;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }
        }
    }
}
