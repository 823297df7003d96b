package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.dialog.WithdrawConfirmDialog;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.service.api.WalletApi;

/**
 * 钱包提现: 输入金额, 确认后按提现渠道 (payType, 1 支付宝) 提交.
 */
public class AcWalletWithdraw extends ToolbarActivity {

    public static void launch(Activity activity, String payType, String accountType) {
        if (activity == null) return;
        Intent intent = new Intent(activity, AcWalletWithdraw.class);
        intent.putExtra("pay_type", payType);
        intent.putExtra("account_type", accountType);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_wallet_withdraw;
    }

    @Override
    protected String getToolbarTitle() {
        return "提现";
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        findViewById(R.id.button_withdraw_submit).setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View view) {
        final String money = ((EditText) findViewById(R.id.edit_withdraw_money)).getText().toString().trim();
        if (CommonUtils.isNullOrEmpty(money)) {
            ToastUtils.show(this, "请输入提现金额");
            return;
        }
        final WithdrawConfirmDialog dialog = new WithdrawConfirmDialog(this);
        dialog.setCallback(() -> {
            dialog.dismiss();
            WalletApi.withdrawMoney(money, getIntent().getStringExtra("pay_type"), new HttpCallback3(this) {
                @Override
                public void onSuccess() {
                    ToastUtils.show(AcWalletWithdraw.this, "提现申请已提交");
                    finish();
                }

                @Override
                public void onFailure(Exception e, int code, String msg) {
                    ToastUtils.show(AcWalletWithdraw.this, msg);
                }
            });
        });
        dialog.show();
    }
}
