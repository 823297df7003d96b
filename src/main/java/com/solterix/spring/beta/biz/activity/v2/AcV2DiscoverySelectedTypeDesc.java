/*
 * Hosts DiscoverySelectedFragment for one game category, passing it all intent extras and building
 * the toolbar title from them.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.v2.DiscoverySelectedFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameCategory;

public class AcV2DiscoverySelectedTypeDesc extends FragmentHostActivity {


    /**
     * Stores the category under KEY_GAME_CATEGORY and the display name under names, both as
     * strings.
     */
    public static void start(Activity activity, String categoryName, String catename) {
        Intent i = new Intent(activity, AcV2DiscoverySelectedTypeDesc.class);
        i.putExtra("KEY_GAME_CATEGORY", categoryName);
        i.putExtra("names", catename);
        activity.startActivity(i);
    }

    @Override
    protected Fragment createFragment() {
        return DiscoverySelectedFragment.newInstance(getIntent().getExtras());
    }

    @Override
    protected String getToolbarTitle() {
        String ret = getResources().getString(
                R.string.string_title_activity_discoveryselectedtypedesc_title);
        // Title order: the names extra if present, otherwise the name of a BnV2GameCategory
        // parcelable under KEY_GAME_CATEGORY, otherwise the default string resource.
        if (getIntent().getStringExtra("names") != null) {
            ret = getIntent().getStringExtra("names");

        } else {
            Parcelable pcat = getIntent().getParcelableExtra("KEY_GAME_CATEGORY");
            if (BnV2GameCategory.class.isInstance(pcat)) {
                ret = ((BnV2GameCategory) pcat).name;
            }
        }
        return ret;
    }

}
