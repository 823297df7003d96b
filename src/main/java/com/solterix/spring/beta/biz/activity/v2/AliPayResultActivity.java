/*
 * Shows the result screen after a payment, with a success message, an optional auto-pay sign
 * result and a share entry. start stores the auto-pay flag, pay type and order id in static fields
 * before launching, and initContent and later callbacks read them, so each launch overwrites what
 * any earlier instance sees. For auto-pay, initContent asks OrderApi for the sign result and fills
 * the message and icon from it; in every case it then requests share links for the order. When an
 * auto-pay screen is destroyed, it broadcasts a local refresh request to the PayForVipFragment
 * action.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.dialog.RechargeResultDialog;
import com.solterix.spring.beta.biz.dialog.SharePayDialog;
import com.solterix.spring.beta.biz.fragment.v2.PayForVipFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnShare;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.Payment;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.service.api.OrderApi;
import com.solterix.spring.beta.service.api.ShareApi;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayResultActivity extends ToolbarActivity {

    /**
     * Static so that start can hand these values to the new instance without intent extras; they
     * persist across instances until the next start call.
     */
    private static boolean autoPay;
    private static String orderId;
    private static int payType;
    private TextView resultView,autoPayMsgView,wechatButton;
    private ImageView resultIcon;
    private BnShare shareInfo;
    private RelativeLayout shareLayout;
    public static void start(Activity activity, boolean isAutoPay, int _payType,String _orderId) {
        if (activity != null) {
            payType = _payType;
            autoPay = isAutoPay;
            // Pay type 1 ignores the passed id and takes the order id from
            // Payment.getAlipayOrderId instead.
            if (payType == 1) {
                orderId = Payment.getAlipayOrderId();
            } else {
                orderId = _orderId;
            }

            Intent intent = new Intent(activity, AliPayResultActivity.class);
            activity.startActivity(intent);
        }
    }

    private void onRightButtonClick(View view){
        // Opens the share dialog only once an order id exists and share links have arrived; before
        // that, a click does nothing.
        if(orderId!=null && shareInfo!=null){
            SharePayDialog dialog = new SharePayDialog(this);
            dialog.setMsgId(orderId);
            dialog.setShare(shareInfo);
            dialog.show();
        }
    }

    private void onDoneClick(View view){
        finish();
    }

    private void loadShareInfo(){
        if(orderId!=null) {
            ShareApi.getShareLinks(orderId, new HttpCallback2(BnShare.class) {

                private void showShare(BnShare share){
                    // Skips UI updates when the response arrives after the activity is finishing
                    // or destroyed; isDestroyed exists only from API 17, so older devices check
                    // isFinishing alone.
                    if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
                        if (share != null) {
                            // The share row becomes visible, and so clickable, only when the share
                            // URL is non-empty.
                            if (!CommonUtils.isNullOrEmpty(share.getShareurl())) {
                                shareLayout.setVisibility(View.VISIBLE);
                                shareInfo = new BnShare();
                                shareInfo = share;
                            }

                            // The gift box dialog depends only on the give-box flag, not on
                            // whether a share URL came back.
                            if (share.getGive_box()) {
                                new RechargeResultDialog(AliPayResultActivity.this, share.getGive_num(), share.getLotterybox_url(), share.getGive_box_expire()).show();
                            }
                        }
                    }
                }

                @Override
                public void onResponse(Object o) {
                    showShare((BnShare)o);
                }

            });
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        resultView = findViewById(R.id.resultmsg);
        autoPayMsgView = (TextView) findViewById(R.id.autopay_resultmsg);
        resultIcon = findViewById(R.id.ic_paysuccess);

        shareLayout = findViewById(R.id.rl_share);
        resultIcon.setVisibility(View.VISIBLE);

        wechatButton = (TextView)findViewById(R.id.wechat);
        wechatButton.setOnClickListener(view->onDoneClick(view));

        // Stays hidden until loadShareInfo receives a share URL.
        shareLayout.setVisibility(View.GONE);
        shareLayout.setOnClickListener(view -> onRightButtonClick(view));

        if (autoPay) {
            autoPayMsgView.setVisibility(View.VISIBLE);

            OrderApi.getAutopaySignResult(orderId, new HttpCallback2(String.class) {
                public void parseAutopayStatus(String json_data){
                    try {
                        resultView.setText(getResources().getString(R.string.pay_success));
                        JSONObject resultObj =  new JSONObject(json_data.toString());
                        // Status 1 shows the success message and icon; status 2 shows the failure
                        // message with the question icon; any other value leaves the auto-pay
                        // message as the layout had it.
                        if (resultObj.getInt("status") == 1) {
                            autoPayMsgView.setText(getResources().getString(R.string.autopay_status_success));
                            resultIcon.setImageResource(R.drawable.ic_pay_result_success);
                        } else if (resultObj.getInt("status") == 2) {
                            autoPayMsgView.setText(getResources().getString(R.string.autopay_status_fail));
                            resultIcon.setImageResource(R.drawable.ic_pay_result_at_question);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Object returnMsg) {
                    parseAutopayStatus((String)returnMsg);
                }

                @Override
                public void onFailure(Exception exception, int errorCode, String msg) {
                    // A network failure still reports the payment itself as successful, showing
                    // the question icon and the network failure message for the auto-pay part.
                    resultView.setText(getResources().getString(R.string.pay_success));
                    resultIcon.setImageResource(R.drawable.ic_pay_result_at_question);
                    autoPayMsgView.setText(getResources().getString(R.string.autopay_status_net_fail));
                }
            });
        } else {
            resultView.setText(getResources().getString(R.string.pay_success));
            resultIcon.setImageResource(R.drawable.ic_pay_result_success);
            autoPayMsgView.setVisibility(View.GONE);
        }

        loadShareInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_result;
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.string_text_account_wxpayentryactivity_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (autoPay) {
            android.support.v4.content.LocalBroadcastManager localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
            Intent newDeviceIntent = new Intent(PayForVipFragment.TAG);
            newDeviceIntent.putExtra("action", "refresh_device");
            // Sent through LocalBroadcastManager, so only receivers registered in this app for the
            // PayForVipFragment.TAG action get the refresh_device request.
            newDeviceIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            localBroadcastManager.sendBroadcast(newDeviceIntent);
        }
    }
}
