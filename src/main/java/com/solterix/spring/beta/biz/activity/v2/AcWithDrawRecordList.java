/*
 * Hosts the withdrawal record list. FragmentHostActivity places the fragment from createFragment
 * under a toolbar whose title comes from a string resource.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.v2.WithdrawRecordFragment;

public class AcWithDrawRecordList extends FragmentHostActivity {

    public static void start(Activity activity) {

        if (activity != null) {
            Intent intent = new Intent(activity, AcWithDrawRecordList.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected Fragment createFragment() {
        // Called only when no fragment with this class's tag was restored, so a recreated activity
        // keeps its existing fragment.
        return new WithdrawRecordFragment();
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.string_title_activity_withdrawrecordlist_title);
    }
}
