package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.dialog.AlipayConfirmDialog;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.service.api.WalletApi;

/**
 * 绑定支付宝账户 (姓名, 手机号, 支付宝账号), 确认后提交到服务器.
 */
public class AcWalletAlipayAccount extends ToolbarActivity {

    public static void launch(Activity activity, String accountType) {
        if (activity == null) return;
        Intent intent = new Intent(activity, AcWalletAlipayAccount.class);
        intent.putExtra("account_type", accountType);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_wallet_alipay_account;
    }

    @Override
    protected String getToolbarTitle() {
        return "绑定支付宝";
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        findViewById(R.id.button_alipay_submit).setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View view) {
        final String name = ((EditText) findViewById(R.id.edit_alipay_name)).getText().toString().trim();
        final String mobile = ((EditText) findViewById(R.id.edit_alipay_mobile)).getText().toString().trim();
        final String account = ((EditText) findViewById(R.id.edit_alipay_account)).getText().toString().trim();
        if (CommonUtils.isAnyEmpty(name, mobile, account)) {
            ToastUtils.show(this, "请填写完整的支付宝信息");
            return;
        }
        final AlipayConfirmDialog dialog = new AlipayConfirmDialog(this);
        dialog.setAccountInfo(name, mobile, account);
        dialog.setCallback(() -> {
            dialog.dismiss();
            WalletApi.addAlipayInfo(name, mobile, account, new HttpCallback3(this) {
                @Override
                public void onSuccess() {
                    ToastUtils.show(AcWalletAlipayAccount.this, "支付宝绑定成功");
                    finish();
                }

                @Override
                public void onFailure(Exception e, int code, String msg) {
                    ToastUtils.show(AcWalletAlipayAccount.this, msg);
                }
            });
        });
        dialog.show();
    }
}
