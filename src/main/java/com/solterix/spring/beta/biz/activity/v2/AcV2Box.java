/*
 * Shows the box screen from its layout with a custom toolbar: a white back arrow that finishes the
 * activity, and a right-hand text action that opens the box rules dialog.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.dialog.BoxRuleDialog;

public class AcV2Box extends UiBaseActivity {

    /**
     * The clicked view is ignored; the parameter lets the method serve as a click listener
     * reference.
     */
    private void showDialog(final View view) {
        new BoxRuleDialog(this).show();
    }

    private void goBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac_v2_box);
    }

    @Override
    protected View createContentView() {
        final View view = LayoutInflater.from(this).inflate(R.layout.view_v2_navi_bar_common, null);
        final ImageView left = view.findViewById(R.id.toolbar_action_button_left);
        left.setImageResource(R.drawable.ic_back_white);
        left.setOnClickListener(this::goBack);
        TextView rightActionView = view.findViewById(R.id.toolbar_action_button_right_txt);
        // The right action has empty text yet keeps its size, colour and click listener, so
        // tapping that area still opens the rules dialog.
        rightActionView.setText("");
        rightActionView.setTextSize(13.0f);
        rightActionView.setTextColor(getResources().getColor(R.color.white_60));
        rightActionView.setOnClickListener(this::showDialog);
        setStatusBarBgResource(R.drawable.shape_home_device_navi_bg_gradient);
        return view;
    }
}
