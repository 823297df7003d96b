/*
 * Hosts ChooseGameUploadFragment2 inside the fragment-host screen and supplies its toolbar title.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.support.v4.app.Fragment;

import com.solterix.spring.beta.biz.fragment.v2.ChooseGameUploadFragment2;

public class AcChooseGameUploadList extends FragmentHostActivity{
    @Override
    protected Fragment createFragment() {
        return new ChooseGameUploadFragment2();
    }

    @Override
    protected String getToolbarTitle() {
        return "本地应用";
    }
}
