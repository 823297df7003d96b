/*
 * Shows one game task's sub-task settings in a fragment host with a confirm button at the bottom.
 * A fragment starts the page with device id, task id, task name and an added flag as extras, and
 * receives the result under request code 820. The confirm button asks the GameSubTaskFragment to
 * submit and, on success, returns RESULT_OK and finishes. On the first visit a tap-to-dismiss
 * guide overlay covers the page until it is tapped.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.v2.GameSubTaskFragment;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.ResultCallback;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.util.DensityUtil;

public class AcV2GameTaskDetail extends FragmentHostActivity {

    private static final String TAG = AcV2GameTaskDetail.class.getSimpleName();
    private GameSubTaskFragment taskFragment;

    /**
     * Does nothing when the fragment is not attached to an activity; otherwise the result returns
     * to that fragment's onActivityResult.
     */
    public static void start(Fragment fragment, String devId, String taskId, String taskName, boolean isAdded) {
        if (fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), AcV2GameTaskDetail.class);
            intent.putExtra("DEVID", devId);
            intent.putExtra("TASK_ID", taskId);
            intent.putExtra("TASK_NAME", taskName);
            intent.putExtra("ISADDED", isAdded);
            fragment.startActivityForResult(intent, 820);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected View createBottomView() {
        // The grey zone with 2 pixels of top padding shows as a thin line above the button.
        findViewById(R.id.simple_bottom_zone).setBackgroundColor(Color.parseColor("#EDEDED"));
        findViewById(R.id.simple_bottom_zone).setPadding(0, 2, 0, 0);
        TextView view = new TextView(this);
        // The button fills the width and is 40 dp tall.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 40.0f));
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFFFF0000);
        view.setText(getResources().getString(R.string.string_text_activity_gametaskdetail_sure));
        view.setTextSize(15.0f);
        view.setBackgroundResource(R.drawable.bg_v2_button_gradient_blue);
        view.setOnClickListener(this::onRightButtonClick);
        return view;
    }

    private void onRightButtonClick(View v) {
        // Clicks stay disabled while the submit runs, so one tap sends one submit; both callbacks
        // enable it again.
        v.setClickable(false);
        if (taskFragment != null) {
            taskFragment.submit(new ResultCallback<String>() {
                @Override
                public void onError(Exception e) {
                    v.setClickable(true);
                }

                @Override
                public void onSuccess(String result) {
                    v.setClickable(true);
                    // The caller gets RESULT_OK only after a successful submit.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    @Override
    protected String getToolbarTitle() {
        // Uses the task name passed by start, or a default title when it is null or empty.
        String title = getIntent().getStringExtra("TASK_NAME");
        return CommonUtils.isNullOrEmpty(title) ? getResources().getString(R.string.string_title_activity_gametaskdetail_title) : title;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        showGuideIfNeeded();
    }

    private void showGuideIfNeeded() {
        // The guide is shown while the common cache still reports this page as not yet shown; it
        // is marked shown only when tapped, so leaving without tapping shows it again next time.
        if (CacheFactory.getCommonCache().isFirstShow(TAG)) {
            final LinearLayout layoutRootView = new LinearLayout(this);
            layoutRootView.setOrientation(LinearLayout.VERTICAL);
            // 蒙层
            View maskView = new View(this);
            // A 25 dp strip sits above the guide image, which fills the rest of the overlay.
            LinearLayout.LayoutParams maskLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(this, 25f));
            maskView.setLayoutParams(maskLp);
            maskView.setBackgroundResource(R.drawable.shape_home_device_navi_bg_gradient_guide_cover);
            // 引导图
            View imageView = new View(this);
            LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(imgLp);
            imageView.setBackgroundResource(R.drawable.img_v2_guide_sub_tasks);

            layoutRootView.setOnClickListener(v -> onGuideClick(layoutRootView, v));

            layoutRootView.addView(maskView);
            layoutRootView.addView(imageView);
            RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutRootView.setLayoutParams(rootLp);


            // Added last to layout_root, so the overlay covers the content.
            ViewGroup rootGroup = this.findViewById(R.id.layout_root);
            rootGroup.addView(layoutRootView);
        }
    }


    private static void onGuideClick(LinearLayout layoutRootView, View v) {
        // Hides the overlay and records it as shown, so later visits skip the guide.
        layoutRootView.setVisibility(View.GONE);
        CacheFactory.getCommonCache().markShown(TAG);
    }

    @Override
    protected Fragment createFragment() {
        // The fragment is built from this activity's intent extras and kept so the confirm button
        // can call submit on it.
        taskFragment = GameSubTaskFragment.fromIntent(getIntent());
        return taskFragment;
    }
}
