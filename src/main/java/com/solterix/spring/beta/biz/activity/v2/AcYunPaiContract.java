/*
 * Shows a contract page under its own back-arrow navigation bar. createContentView inflates the
 * bar, wires the back button to finish and keeps the title view; onCreate then sets the page
 * layout and writes the title.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.R;

public class AcYunPaiContract extends UiBaseActivity implements View.OnClickListener {

    private TextView titleView;

    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, AcYunPaiContract.class);
            activity.startActivity(intent);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initTitle() {
        // titleView is assigned only in createContentView, so if that has not run, the title stays
        // as the layout has it.
        if(titleView!=null)
            titleView.setText(getResources().getString(R.string.string_title_activity_yunpaicontract_title));
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_v2_navi_bar_common, null);

        ImageView button = contentView.findViewById(R.id.toolbar_action_button_left);
        button.setImageResource(R.drawable.ic_navi_back_arrow);
        button.setOnClickListener(view -> onBackClick(view));

        titleView = contentView.findViewById(R.id.toolbar_title);

        // Sets the gradient status bar background each time the navigation bar is built.
        setStatusBarBgResource(R.drawable.shape_home_device_navi_bg_gradient);

        return contentView;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yunpaicontract);
        initTitle();
    }
}
