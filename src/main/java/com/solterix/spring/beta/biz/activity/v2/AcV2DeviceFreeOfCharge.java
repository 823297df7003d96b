/*
 * Hosts DeviceFreeOfChargeFragment under a toolbar whose right button shows the rules label. The
 * back listener opens the rules page in the in-app web screen.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.v2.DeviceFreeOfChargeFragment;

public class AcV2DeviceFreeOfCharge extends FragmentHostActivity {
    /**
     * A null context is ignored instead of throwing.
     */
    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, AcV2DeviceFreeOfCharge.class));
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setRightButtonText(getString(R.string.string_text_fragment_device_free_of_charge_rule));
        // The listener given to setBackListener opens AcV2SimpleWeb with the rules label as its
        // title and a fixed page address, rather than leaving the screen.
        setBackListener(new ToolbarActivity.BackClickListener() {
            @Override
            public void onBack() {
                AcV2SimpleWeb.startWeb(AcV2DeviceFreeOfCharge.this,
                        getString(R.string.string_text_fragment_device_free_of_charge_rule),
                        "http://m.cloudphone.example/activity/rule.html");
            }
        });
    }

    @Override
    protected Fragment createFragment() {
        return new DeviceFreeOfChargeFragment();
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.string_layout_text_fragment_account_myright_2);
    }
}
