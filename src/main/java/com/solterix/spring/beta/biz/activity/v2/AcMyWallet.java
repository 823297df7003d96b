package com.solterix.spring.beta.biz.activity.v2;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.v2.WalletGainsFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnWalletCheckAccount;
import com.solterix.spring.beta.network.http.TokenAwareCallback;
import com.solterix.spring.beta.service.api.WalletApi;

public class AcMyWallet extends UiBaseActivity implements View.OnClickListener {

    private LinearLayout alipayLayout;
    private LinearLayout wechatPayLayout;
    public String accountType="0";

    private void goBack(View view) {
        finish();
    }

    protected Fragment walletListFragment;

    private void checkAccountAndWithdraw(final String payType) {
        showLoading();
        WalletApi.hasWithdrawMoneyInfo(new TokenAwareCallback<BnWalletCheckAccount>(BnWalletCheckAccount.class){

            @Override
            public void onSuccess(BnWalletCheckAccount forceBinding) {
                hideLoading();
                if (forceBinding.isApipay()){
                    AcWalletWithdraw.launch(AcMyWallet.this,payType,accountType);
                }else{
                    AcWalletAlipayAccount.launch(AcMyWallet.this,accountType);
                }
                super.onSuccess(forceBinding);
            }

            @Override
            public void onError(Exception ex, int errorCode, String errorMsg) {
                hideLoading();
                super.onError(ex, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.toolbar_action_button_right_txt:
                AcWithDrawRecordList.start(this);
                break;
            case R.id.tv_withdrawal:
                initFragmentProvider();
                break;
        }
    }
    PopupWindow payPopup;

    private TextView titleView;
    private TextView rightActionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_wallet);
        initViews();
    }

    private void initViews() {
        if (titleView!=null)
            titleView.setText("");
        if (rightActionView!=null)
            rightActionView.setText("");
         walletListFragment = f().a(getClass().getSimpleName());
        if (walletListFragment == null) {
            walletListFragment = new WalletGainsFragment();
        }
        f().a().b(R.id.fl_walletlist, walletListFragment, getClass().getSimpleName()).c();
        withdrawalView = (TextView) this.findViewById(R.id.tv_withdrawal);
        withdrawalView.setOnClickListener(this);
        rightActionView.setOnClickListener(this);
        Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        moneySignView = (TextView) this.findViewById(R.id.tv_moneysign);
        moneyView = (TextView) this.findViewById(R.id.tv_money);
        moneyTodayView = (TextView) this.findViewById(R.id.tv_moneytoday);
        moneySignView.setTypeface(tf);
        moneyView.setTypeface(tf);
        moneyTodayView.setTypeface(tf);

        requestPhonePermission();

    }

    private TextView withdrawalView;
    private TextView moneySignView;
    private TextView moneyView;
    private TextView moneyTodayView;

    private void requestPhonePermission() {
        showLoading();
    }

    private void initFragmentProvider() {
        final View view = getLayoutInflater().inflate(R.layout.pop_wallet_pay, null);
        payPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        payPopup.setFocusable(true);
        payPopup.setOutsideTouchable(true);
        payPopup.setBackgroundDrawable(new ColorDrawable(0x0000000));
        payPopup.setAnimationStyle(R.style.PopupAnimation);
        payPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        alipayLayout = (LinearLayout) view.findViewById(R.id.ll_alipay);
        wechatPayLayout = (LinearLayout) view.findViewById(R.id.ll_weichatpay);
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPopup.dismiss();
                checkAccountAndWithdraw("1");
            }
        });
        wechatPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPopup.dismiss();
            }
        });

    }

    @Override
    protected View createNaviView() {
        final View view = LayoutInflater.from(this).inflate(R.layout.view_v2_navi_bar_common, null);
        final ImageView left = (ImageView) view.findViewById(R.id.toolbar_action_button_left);
        left.setImageResource(R.drawable.ic_navi_back_arrow);
        left.setOnClickListener(this::goBack);
        titleView = (TextView) view.findViewById(R.id.toolbar_title);
        rightActionView = (TextView) view.findViewById(R.id.toolbar_action_button_right_txt);
        setNaviBackgroundRes(R.drawable.shape_home_device_navi_bg_gradient);
        return view;
    }
}
