/*
 * Hosts FreeDeviceCenterFragment with no toolbar title, and applies a drawable as the status bar
 * background.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.v2.FreeDeviceCenterFragment;

public class AcV2FreeDeviceCenter extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new FreeDeviceCenterFragment();
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected void onResume() {
        // The background is set on every resume, after the base class's own resume work.
        super.onResume();
        setStatusBarBgResource(R.drawable.ic_free_device_center_statusbar);

    }

    public static void start(Context context) {
        // A null context is ignored and nothing is started.
        if (context != null) {
            Intent starter = new Intent(context, AcV2FreeDeviceCenter.class);
            context.startActivity(starter);
        }
    }
}
