/*
 * Opens a game-choosing screen for one device. The device id, a top-location value and a
 * hide-search flag travel as intent extras, and the hosted ChooseGameFragment gets them together
 * with a channel key. The key is made when the activity is constructed, attached in onCreate, and
 * added to the intent before the fragment is built. Unless search is hidden, tapping the search
 * bar asks the current fragment to open its search. On finish, the device's info is prefetched.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.v2.ChooseGameFragment;
import com.solterix.spring.beta.content.ChannelSelector;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;

public class AcV3ChooseGame extends SimpleFragmentActivity {
    private String asmKey = ChannelSelector.getInstance().newKey(this);

    public static void start(Activity activity, String deviceId, int locationTop, boolean hideSearch) {
        Intent i = new Intent(activity, AcV3ChooseGame.class);
        i.putExtra("DEVID", deviceId);
        i.putExtra("item_v2_device_location_top", locationTop);
        i.putExtra("HIDE_SEARCH", hideSearch);
        activity.startActivity(i);
    }

    private boolean hideSearch;

    private void dispatchRightClick(View view){
        Fragment f = getCurrentFragment();
        // isInstance is also false for null, so a tap before the fragment exists, or while another
        // fragment type is shown, does nothing.
        if(!ChooseGameFragment.class.isInstance(f)){
            return;
        }
        ChooseGameFragment fragment = (ChooseGameFragment) f;
        fragment.openSearch();
    }


    @Override
    public void finish() {
        super.finish();
        DeviceInfoDistributor.prefetchDevices(new String[]{getIntent().getStringExtra("DEVID")});
    }

    @Override
    protected Fragment createFragment() {
        Intent i = getIntent();
        i.putExtra("ASM_KEY_KEY", asmKey);
        return ChooseGameFragment.newInstance2(i);
    }

    @Override
    protected String getToolbarTitle() {
        hideSearch = getIntent().getBooleanExtra("HIDE_SEARCH", false);
        return getResources().getString(R.string.string_title_activity_choosegame_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChannelSelector.getInstance().attach(asmKey, this);
    }

    @Override
    protected View createTopView() {
        // hideSearch is set only in getToolbarTitle, so this relies on that method running first;
        // otherwise the flag stays false and the bar is shown.
        if(hideSearch) {
            return null;
        }
        View searchBar = LayoutInflater.from(this).inflate(R.layout.view_add_game_top_search_bar, null);
        searchBar.setOnClickListener((q) -> dispatchRightClick(q));
        return searchBar;
    }

}
