package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.service.biz.UT;

/**
 * 充值提醒弹窗: 免费设备/体验设备时长提醒, 可去充值或取消.
 * Started from receivers with the application context, so it gets a new task then.
 */
public class AcDgToRecharge extends BaseActivity implements View.OnClickListener {

    public static void start(Context context, String msg, int type) {
        Intent intent = new Intent(context, AcDgToRecharge.class);
        intent.putExtra("MSG", msg);
        intent.putExtra("TYPE", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_time);
        setFinishOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_dg_no_time_des)).setText(getIntent().getStringExtra("MSG"));
        TextView btnLeft = findViewById(R.id.tv_dg_no_time_left);
        TextView btnRight = findViewById(R.id.tv_dg_no_time_right);
        btnLeft.setText(R.string.string_common_cancel);
        btnRight.setText(R.string.to_recharge);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dg_no_time_right) {
            UT.RechargeTrack.rechargeAccount();
            AcV2Pay.startWithName(this, UT.PayEntry.ACCOUNT.getValue());
        }
        finish();
    }
}
