/*
 * Shows the recharge-record list by placing a new RechargeFragment inside the FragmentHostActivity
 * shell, with a titled toolbar; start does nothing when given a null activity.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.v2.RechargeFragment;

public class AcV2RechargeRecordList extends FragmentHostActivity {

    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, AcV2RechargeRecordList.class));
        }
    }

    @Override
    protected Fragment createFragment() {
        return new RechargeFragment();
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.string_title_activity_rechargerecordlist_title);
    }
}
