/*
 * Shows a share-rewards screen with a back button and two share targets, the share icon and a body
 * view, each of which opens a ShareDialog.
 */
package com.solterix.spring.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.UiBaseActivity;
import com.solterix.spring.beta.biz.dialog.ShareDialog;

public class ActivityShareRewards extends UiBaseActivity {

	private ImageView backBtn;
    private ImageView shareBtn;
    private View shareBody;

	/**
	 * Just delegates to requestPhonePermission, which binds the views and their click listeners.
	 */
	private void initData(){
		requestPhonePermission();
	}

	private void requestPhonePermission(){

		backBtn = findViewById(R.id.iv_back);
        shareBtn = findViewById(R.id.iv_share);
        shareBody = findViewById(R.id.v_share);
		//点击返回
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //分享
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareDialog(ActivityShareRewards.this).show();
            }
        });
        shareBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareDialog(ActivityShareRewards.this).show();
            }
        });
	}

	@Override
	protected void setBarDefault() {
		setStatusBarFlag(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_rewards);
		setBarDefault();
		// Views are looked up here, so the layout must be set first.
		initData();

	}


}
