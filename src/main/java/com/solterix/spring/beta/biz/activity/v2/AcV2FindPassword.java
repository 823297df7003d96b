/*
 * Reuses the AcV2ChangePwd screen with its own title and an empty initPhoneField.
 */
package com.solterix.spring.beta.biz.activity.v2;

import com.solterix.spring.R;

public class AcV2FindPassword extends AcV2ChangePwd {
	
	@Override
	protected void initPhoneField() {

	}
	@Override
	protected String getToolbarTitle() {
		return getResources()
				.getString(R.string.string_title_activity_findpassword_title);
	}
}
