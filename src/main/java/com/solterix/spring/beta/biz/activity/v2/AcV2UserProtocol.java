/*
 * Displays the user notice page. ToolbarActivity sets the layout from getLayoutId, then calls
 * initContent, which fills the two text views from string resources; the toolbar title comes from
 * getToolbarTitle.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.solterix.spring.R;

/**
 * 用户须知
 *
 */
public class AcV2UserProtocol extends ToolbarActivity {


    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, AcV2UserProtocol.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        TextView richText1 = findViewById(R.id.textView1);
        richText1.setText(getResources().getString(R.string.
                string_layout_text_activity_view_userxieyi_line));

        TextView richText2 = findViewById(R.id.textView2);
        richText2.setLineSpacing(0, 1.2f);
        richText2.setText(getResources().getString(R.string.string_text_activity_userprotocol_agreement));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_v2_userxieyi;
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.string_title_activity_userprotocol_title);
    }

}
