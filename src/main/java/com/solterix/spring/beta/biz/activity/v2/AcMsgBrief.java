/*
 * Hosts MsgBriefFragment inside SimpleFragmentActivity with a title taken from a string resource;
 * launch starts it from another activity and does nothing when that activity is null.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.v2.MsgBriefFragment;

public class AcMsgBrief extends SimpleFragmentActivity {
    public static void launch(Activity activity){
        if (activity!=null)activity.startActivity(new Intent(activity ,AcMsgBrief.class));
    }
    @Override
    protected Fragment createFragment() {
        return new MsgBriefFragment();
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.string_title_msg_brief);
    }

}
