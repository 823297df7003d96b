/*
 * Shows an agreement page whose kind comes from the type passed to launch, held in a static field
 * for createFragment and getToolbarTitle.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.v2.AgreementFragment;

public class AcV2Agreement extends SimpleFragmentActivity {
    // 0: privacy agreement, 1: user agreement
    private static int agreementType;

    public static void launch(Context context,int type){

        if (context != null) {
            context.startActivity(new Intent(context, AcV2Agreement.class));
            // The static field is read only when the new activity builds its fragment and title,
            // so the most recent launch decides which agreement is shown.
            agreementType=type;
        }

    }

    @Override
    protected Fragment createFragment() {
        return new AgreementFragment(agreementType);
    }

    @Override
    protected String getToolbarTitle() {
        // Types other than 0 or 1 leave the title empty.
        String title = "";
        if(agreementType==0){
            title= getString(R.string.account_privacy_agreement);
        }else if(agreementType==1){
            title= getString(R.string.account_user_agreement);
        }
        return title;
    }

}
