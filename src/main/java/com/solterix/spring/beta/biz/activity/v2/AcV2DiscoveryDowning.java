/*
 * Hosts DiscoveryDowningFragment with a toolbar whose right icon opens the download history
 * screen. A top banner's start button tells the same fragment to start all tasks.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.v2.DiscoveryDowningFragment;

public class AcV2DiscoveryDowning extends FragmentHostActivity {

    private DiscoveryDowningFragment downingFragment;

    private void onRightButtonClick(View v) {
        downingFragment.startAllTasks();
    }

    private void onHistoryClick(View v) {
        startActivity(new Intent(this, AcV2DiscoveryDownHistory.class));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
    }

    /**
     * Shows or hides the simple_top_zone view using a View visibility constant.
     */
    public void setTopZoneVisibility(int visibility) {
        findViewById(R.id.simple_top_zone).setVisibility(visibility);
    }

    @Override
    protected Fragment createFragment() {
        // The reference is kept so that the banner's start button calls startAllTasks on this same
        // fragment instance.
        downingFragment = new DiscoveryDowningFragment();
        return downingFragment;
    }

    @Override
    protected View createContentView() {
        // Reuses the parent's bar and replaces only the right icon and its click handler.
        View bar = super.createContentView();
        ImageView imageView = (ImageView) bar
                .findViewById(R.id.toolbar_action_button_right);
        imageView.setImageResource(R.drawable.ic_v2_down_his);
        imageView.setOnClickListener(this::onHistoryClick);
        return bar;
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(
                R.string.string_title_activity_discoverydowning_title);
    }

    @Override
    protected View createTopView() {
        View ret = LayoutInflater.from(this).inflate(
                R.layout.view_v2_downing_top_banner, null, false);
        ret.findViewById(R.id.button_start).setOnClickListener(this::onRightButtonClick);
        return ret;
    }
}
