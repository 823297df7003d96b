/*
 * Shows the user's wallet: balance and today's gains loaded through WalletApi, a WalletFragment
 * list below them, and a toolbar whose right text opens the withdrawal record list. Tapping the
 * withdraw text opens a bottom popup of payment methods. Choosing the Alipay row asks the server
 * whether withdrawal account details exist, then opens either the withdraw screen or the Alipay
 * account screen. createContentView keeps the toolbar title and right text views in fields that
 * initViews, called from onCreate after the layout is set, fills in and wires up. Both network
 * calls show a loading indicator and dismiss it on success and on failure.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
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
import com.solterix.spring.beta.biz.fragment.v2.WalletFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnMyWallet;
import com.solterix.spring.beta.biz.mdata.bean.BnWalletCheckAccount;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.network.http.TokenAwareCallback;
import com.solterix.spring.beta.service.api.WalletApi;

public class AcMyWallet extends UiBaseActivity implements View.OnClickListener {

    private LinearLayout alipayLayout;
    private LinearLayout wechatPayLayout;
    /**
     * Passed unchanged to both screens opened after the account check; nothing in this class
     * changes it from "0".
     */
    public String accountType="0";

    public static void start(Activity activity) {
        if (activity != null) activity.startActivity(new Intent(activity, AcMyWallet.class));
    }

    private void goBack(View view) {
        finish();
    }

    protected Fragment walletListFragment;

    /**
     * payType is forwarded only to the withdraw screen; the account screen receives just
     * accountType.
     */
    private void checkAccountAndWithdraw(final String payType) {
        showLoading();
        WalletApi.hasWithdrawMoneyInfo(new TokenAwareCallback<BnWalletCheckAccount>(BnWalletCheckAccount.class){

            @Override
            public void onSuccess(BnWalletCheckAccount forceBinding) {
                dismissLoading();
                // When the check reports Alipay details present, the user goes straight to
                // withdrawing; otherwise they are sent to enter an Alipay account first.
                if (forceBinding.isApipay()){
                    AcWalletWithdraw.launch(AcMyWallet.this,payType,accountType);
                }else{
                    AcWalletAlipayAccount.launch(AcMyWallet.this,accountType);
                }
                super.onSuccess(forceBinding);
            }

            @Override
            public void onError(Exception ex, int errorCode, String errorMsg) {
                dismissLoading();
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
                // Builds and shows the bottom payment-method popup; a new popup and view are
                // created on every tap.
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
            titleView.setText("我的钱包");
        if (rightActionView!=null)
            rightActionView.setText("提现记录");
         // Reuses a fragment already registered under the class's simple name, such as one the
         // manager restored, instead of adding a second copy; replace then puts it into
         // fl_walletlist under that same tag.
         walletListFragment = getSupportFragmentManager().findFragmentByTag(getClass().getSimpleName());
        if (walletListFragment == null) {
            walletListFragment = new WalletFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_walletlist, walletListFragment, getClass().getSimpleName()).commit();
        withdrawalView = this.findViewById(R.id.tv_withdrawal);
        withdrawalView.setOnClickListener(this);
        rightActionView.setOnClickListener(this);
        // One bold sans-serif typeface is shared by the currency sign, the balance and today's
        // gains.
        Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        moneySignView = this.findViewById(R.id.tv_moneysign);
        moneyView = this.findViewById(R.id.tv_money);
        moneyTodayView = this.findViewById(R.id.tv_moneytoday);
        moneySignView.setTypeface(tf);
        moneyView.setTypeface(tf);
        moneyTodayView.setTypeface(tf);

        loadWallet();

    }

    private TextView withdrawalView;
    private TextView moneySignView;
    private TextView moneyView;
    private TextView moneyTodayView;

    private void loadWallet() {
        showLoading();
        WalletApi.getWallet(new HttpCallback2<BnMyWallet.BnData>(BnMyWallet.BnData.class) {
            @Override
            public void onResponse(BnMyWallet.BnData wallet) {
                dismissLoading();
                // Balance and today's gains are shown as the strings the response gives, with no
                // formatting here.
                moneyView.setText(wallet.getBalance());
                moneyTodayView.setText(wallet.getToday_gains());
            }

            @Override
            public void onFailure(Exception e, int code, String msg) {
                dismissLoading();
                // On failure the server message is shown as a toast and the money views are left
                // unchanged.
                ToastUtils.show(AcMyWallet.this, msg);
            }
        });
    }

    private void initFragmentProvider() {
        final View view = getLayoutInflater().inflate(R.layout.pop_wallet_pay, null);
        payPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, with outside touches enabled and a background drawable set, so touching
        // outside or pressing back closes it; 0x0000000 is a fully transparent colour.
        payPopup.setFocusable(true);
        payPopup.setOutsideTouchable(true);
        payPopup.setBackgroundDrawable(new ColorDrawable(0x0000000));
        payPopup.setAnimationStyle(R.style.PopupAnimation);
        // Shown at the bottom edge with zero offset, full width, with its height fitting the
        // content.
        payPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        alipayLayout = view.findViewById(R.id.ll_alipay);
        wechatPayLayout = view.findViewById(R.id.ll_weichatpay);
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
    protected View createContentView() {
        final View view = LayoutInflater.from(this).inflate(R.layout.view_v2_navi_bar_common, null);
        final ImageView left = view.findViewById(R.id.toolbar_action_button_left);
        left.setImageResource(R.drawable.ic_navi_back_arrow);
        // The back arrow only finishes the activity.
        left.setOnClickListener(this::goBack);
        titleView = view.findViewById(R.id.toolbar_title);
        rightActionView = view.findViewById(R.id.toolbar_action_button_right_txt);
        setStatusBarBgResource(R.drawable.shape_home_device_navi_bg_gradient);
        return view;
    }
}
