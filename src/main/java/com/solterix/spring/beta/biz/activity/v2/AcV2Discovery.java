/*
 * Hosts DiscoveryFragment under the discovery title and also registers as an
 * Operator.OperatingListener for operation events.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.support.v4.app.Fragment;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.v2.DiscoveryFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;
import com.solterix.spring.beta.content.chub.DownloadTask;
import com.solterix.spring.beta.content.chub.Operation;
import com.solterix.spring.beta.content.chub.Operator;

public class AcV2Discovery extends FragmentHostActivity implements Operator.OperatingListener {
    @Override
    public void onOperating(Object tag, Object data, Operation opr) {
        onGameBriefUpdated((BnV2GameAppBrief) tag, (DownloadTask) data, opr);
    }

    public void onGameBriefUpdated(BnV2GameAppBrief gameBrief, DownloadTask launchTask, Operation opr) {
    }

    @Override
    protected Fragment createFragment() {
        return new DiscoveryFragment();
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(
                R.string.string_home_navi_title_discovery);
    }
}
