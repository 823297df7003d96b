package com.solterix.spring.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.ToolbarActivity;
import com.solterix.spring.beta.biz.dialog.RechargeResultDialog;
import com.solterix.spring.beta.biz.dialog.SharePayDialog;
import com.solterix.spring.beta.biz.mdata.bean.BnShare;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.Payment;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.service.api.ShareApi;
import com.solterix.spring.beta.service.biz.UT;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends ToolbarActivity implements IWXAPIEventHandler {

	private IWXAPI api;
	
    	private TextView resultText;
    	private ImageView successIcon;
	private TextView autoPayResultText;
	private TextView wechatButton;
    	private RelativeLayout shareLayout;
    	private String orderId;
    	private BnShare shareInfo;

	/**
	 * The share dialog opens only after both the order id and the share response are known. Until
	 * then a tap does nothing.
	 */
	private void onRightButtonClick(View v){
		if(orderId != null && shareInfo != null) {
			SharePayDialog pd = new SharePayDialog(this);
			pd.setMsgId(orderId);
			pd.setShare(shareInfo);
			pd.show();
		}
	}

	private void onCloseClicked(View v){
		finish();
	}

    	private void attachContentView(){
		// There is no share request without a stored order id, so the share layout stays hidden.
		if(orderId != null){
			ShareApi.getShareLinks(orderId, new HttpCallback2<BnShare>(BnShare.class) {
				@Override
				public void onResponse(BnShare share) {
					if(share != null){
						// The share layout is shown and shareInfo is set only when the response
						// carries a non-empty share URL.
						if(!CommonUtils.isNullOrEmpty(share.getShareurl())){
							shareLayout.setVisibility(View.VISIBLE);
							shareInfo = new BnShare();
							shareInfo = share;
						}
						// The box dialog is independent of the share URL and can appear even when
						// sharing stays hidden.
						if(share.getGive_box()){
							new RechargeResultDialog(WXPayEntryActivity.this, share.getGive_num(), share.getLotterybox_url(), share.getGive_box_expire()).show();
						}
					}
				}
			});
		}
    }
    
	@Override
    protected void initContent(Bundle bundle) {
        // resultText and successIcon must be bound before handleIntent, because handleIntent can
        // call onResp, which uses both.
        resultText = findViewById(R.id.resultmsg); // 获得显示文字

        successIcon = findViewById(R.id.ic_paysuccess); // 获得成功图标
        shareLayout = findViewById(R.id.rl_share);
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
        autoPayResultText = findViewById(R.id.autopay_resultmsg); // 获得自动续费参数span
        autoPayResultText.setVisibility(View.GONE);

        wechatButton = findViewById(R.id.wechat);
        wechatButton.setOnClickListener((v) -> WXPayEntryActivity.this.onCloseClicked(v));
        // Hidden until attachContentView's response provides a share URL.
        shareLayout.setVisibility(View.GONE);
        shareLayout.setOnClickListener((v) -> WXPayEntryActivity.this
				.onRightButtonClick(v));
		// The order id is read last, so attachContentView sees the current value.
		orderId = Payment.getWechatOrderId();
        attachContentView();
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
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the latest intent before it is dispatched again to onResp.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@SuppressLint("LongLogTag")
	@Override
	public void onResp(BaseResp resp) {
        String result = "";
		Log.e("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
		// 5: 支付结果
		if (resp.getType() == 5) {
           // Codes -2, -1 and 0 are the SDK's cancel, failure and success codes. Any other code
           // leaves result empty and clears the text.
           switch (resp.errCode) {
               case -2:
                   successIcon.setVisibility(View.GONE);
                   result = getResources().getString(R.string.string_text_account_wxpayentryactivity_respcancle);
                   break;
               case -1:
                   successIcon.setVisibility(View.GONE);
                   result = getResources().getString(R.string.string_text_account_wxpayentryactivity_respfail);
                   break;
               case 0:
                   result = getResources().getString(R.string.string_text_account_wxpayentryactivity_respsucces);
                   // Only a successful payment broadcasts PAY_SUCCESS, tagged with the pay type
                   // value.
                   Intent intent = new Intent("com.solterix.games.action.PAY_SUCCESS");
                   intent.putExtra("ut_pay_type", UT.PayType.WECHAT.getValue());
                   sendBroadcast(intent);
                   break;
               case 800:
                   result = getResources().getString(R.string.string_text_account_wxpayentryactivity_resp800);
                   successIcon.setVisibility(View.GONE);
                   break;
               default:
                   break;
           }
           resultText.setText(result);
		}
	}
}
