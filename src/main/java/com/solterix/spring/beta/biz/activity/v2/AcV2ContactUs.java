/*
 * Contact-us screen with a toolbar title from resources; its only click action opens AcTest53Kf
 * when the contact item is tapped.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solterix.spring.R;
import com.solterix.spring.beta.thirdparty.kf53.AcTest53Kf;

public class AcV2ContactUs extends ToolbarActivity implements View.OnClickListener {
    private static final String[] faqItems = {
            "",
            "",
            "",
            ""
    }, faqLabels = {
            "",
            "",
            "",
            ""
    };

    @Override
    protected int getLayoutId() {
        return R.layout.ac_contact_us;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.string_title_activity_contactus_title);
    }

    /**
     * Only item_contact_us is handled; a click from any other view id passes through the switch
     * with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.item_contact_us: {
            Intent intent = new Intent(this, AcTest53Kf.class);
            startActivity(intent);
        }
        break;
        }
    }
}
