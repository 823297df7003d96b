/*
 * Shows the privacy agreement, with a heading line and the agreement body taken from string
 * resources, in the layout ac_v2_userxieyi.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.solterix.spring.R;

public class AcV2UserPrivacyAgreement extends ToolbarActivity {
    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.string_title_activity_useryinsi_title) ;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.textView1)).setText(getResources().getString(R.string.string_layout_text_activity_view_useryinsi_line));

        TextView textView2 = findViewById(R.id.textView2);
        // Adds no fixed extra spacing and scales line height by 1.2 for the long body text.
        textView2.setLineSpacing(0f,1.2f);
        textView2.setText(getResources().getString(R.string.string_text_activity_useryinsi_agreement));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ac_v2_userxieyi;
    }
    /**
     * Opens the agreement screen. A null activity is ignored.
     */
    public static void startPrivacyAgreement(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AcV2UserPrivacyAgreement.class);
        activity.startActivity(intent);
    }
}
