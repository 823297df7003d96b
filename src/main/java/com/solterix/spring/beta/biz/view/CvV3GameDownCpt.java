/*
 * A download button for one game. It inflates a capsule progress button, an extra button and round
 * progress icons, and registers itself with DownloadHub as an operator listener. bind stores the
 * key and re-registers when the key changes. The hub then calls onOperating, which runs
 * updateState. updateState first resets the default look through updateButton, then applies
 * state-specific text, colors, progress and click action, but only when the reported item's
 * download URL equals the stored key. The externally set isDowing flag decides whether progress is
 * kept and whether the extra button shows.
 */
package com.solterix.spring.beta.biz.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.spring.AppContext;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.v2.DiscoveryFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;
import com.solterix.spring.beta.biz.view.progress.CvCapsuleProgress;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.AlertHelper;
import com.solterix.spring.beta.content.chub.DownloadHub;
import com.solterix.spring.beta.content.chub.DownloadTask;
import com.solterix.spring.beta.content.chub.Operation;
import com.solterix.spring.beta.content.chub.Operator;
import com.solterix.spring.ui.view.RoundProgressView;
import com.solterix.spring.util.ApkUtils;

import java.io.File;

public class CvV3GameDownCpt extends RelativeLayout implements Operator.OperatingListener {

    /**
     * Starts as an empty instance from initViews, so updateButton can call getPlaying before bind;
     * bind replaces it.
     */
    private BnV2GameAppBrief gameAppBrief;
    /**
     * Created in each constructor with this view as the listener; every start, pause and resume
     * action goes through it.
     */
    private DownloadHub.DownloadOperation downloadPresenter;
    /**
     * The layoutPath from the last bind, null until then; updateState compares the reported
     * download URL against it.
     */
    private String gameKey;

    private CvCapsuleProgress downloadButton;
    private RoundProgressView startOrPauseProgress;
    private RoundProgressView stopProgress;
    private View downloadProgressLayout;
    private TextView extraButton;

    /**
     * When this is 1, updateButton keeps the current progress and hides the extra button, and
     * updateState copies task progress before the state switch.
     */
    private int isDowing;

    /**
     * Obtained lazily on the first install click and reused afterwards.
     */
    android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    public CvV3GameDownCpt(Context context) {
        super(context);
        initViews();
        downloadPresenter = DownloadHub.getInstance().createOperator(CvV3GameDownCpt.this);
    }


    public CvV3GameDownCpt(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // initViews must run before the attributes are applied, because it assigns extraButton;
        // the array is recycled once all reads are done.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CvV3GameDownCpt);
        initViews();
            // A resource id of 0 means the attribute is absent, so the layout's own background
            // stays.
            int bg = typedArray.getResourceId(2,0);
            if (bg != 0){
                extraButton.setBackgroundResource(bg);
            }
            typedArray.getResourceId(0,0);
            // A color of 0 is treated as unset, so an explicit fully transparent color from XML is
            // not applied.
            int textColor = typedArray.getColor(4,0);
            if (textColor != 0) {
                extraButton.setTextColor(textColor);
            }
            typedArray.getColor(1,0);
            // Text replaces the layout's text only when CommonUtils.isAnyEmpty reports it
            // non-empty.
            String text = typedArray.getString(3);
            if (!CommonUtils.isAnyEmpty(text)){
                extraButton.setText(text);
            }
        typedArray.recycle();
        downloadPresenter = DownloadHub.getInstance().createOperator(CvV3GameDownCpt.this);
    }

    /**
     * In the WAITING state, a click pauses the queued task.
     */
    private void onWaitingClick(View v) {
        downloadPresenter.pauseTask();
    }

    private void launchGame(BnV2GameAppBrief gameAppBrief, View v) {
        ApkUtils.launchApp(getContext(), gameAppBrief.getPkgname());
    }

    /**
     * Used for the EXCEPTION state; resumeTask runs before startTask only when the task reports no
     * total size.
     */
    private void retryDownload(DownloadTask task, View v) {
        if (!task.hasTotalBytes())
            downloadPresenter.resumeTask();
        downloadPresenter.startTask();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated children join this RelativeLayout and findViewById
        // on this finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_v2_download_game_component, this, true);
        extraButton = findViewById(R.id.buttonExtra);
        downloadButton = findViewById(R.id.btnDownload);
        startOrPauseProgress = findViewById(R.id.roundProgressStartOrPause);
        stopProgress = findViewById(R.id.roundProgressStop);
        downloadProgressLayout = findViewById(R.id.downloadProgressLayout);
        gameAppBrief = new BnV2GameAppBrief();
        downloadButton.setTextColor(Color.parseColor("#2DA5FF"));
    }

    private void onPauseClick(View v) {
        downloadPresenter.pauseTask();
    }

    /**
     * The refresh broadcast goes out on DiscoveryFragment's action before the file check, so it is
     * sent even when the APK file is missing; install runs only if the file exists.
     */
    private void installApk(DownloadTask task, View v) {
        if (null == localBroadcastManager){
            localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(CvV3GameDownCpt.this.getContext());
        }
        Intent intent = new Intent(DiscoveryFragment.DOWNLOAD_ACTION);
        intent.putExtra("isRefresh","1");
        //发送广播
        localBroadcastManager.sendBroadcast(intent);
        File srcFile = new File(task.getLocalPath());
        if (srcFile.exists()) {
            ApkUtils.installApk(getContext(), srcFile);
        }
    }

    /**
     * Applies the default download look and points the click at startDownload. updateState calls
     * this before every state update, so any state that sets no listener keeps startDownload as
     * its click action.
     */
    private void updateButton() {
        downloadButton.setVisibility(View.VISIBLE);

        // The extra button shows only when playing is "1" and isDowing is not 1.
        if (gameAppBrief.getPlaying() != null && gameAppBrief.getPlaying().equals("1") && getmIsDowing() != 1) extraButton.setVisibility(View.VISIBLE);
        else extraButton.setVisibility(View.GONE);
        downloadProgressLayout.setVisibility(View.INVISIBLE);

        // With isDowing at 1, the old progress stays so updateState can replace it with the task's
        // value.
        if (getmIsDowing() != 1) {
            downloadButton.setProgress(1.f);
        }

        downloadButton.setTextColor(Color.WHITE);
        downloadButton.setTextSize(12);
        downloadButton.setText(AppContext.getInstance().getResources().getString(R.string.string_text_view_cvv3gamedowncpt_down));
        downloadButton.setProgressColors(getContext().getResources().getColor(R.color.progress_c_2da5ff));
        downloadButton.setOnClickListener(this::startDownload);
        startOrPauseProgress.setCenterBitmap(R.drawable.ic_game_store_item_download_start);

    }

    private void startDownload(View v) {
        downloadPresenter.startTask();
    }

    private void resumeDownload(View v) {
        downloadPresenter.startTask();
    }

    /**
     * Wired to stopProgress in bind; it resumes the task and redraws the default look until the
     * hub's next callback.
     */
    private void restartDownload(View v) {
        downloadPresenter.resumeTask();
        updateButton();
    }

    /**
     * Removing the operator stops hub callbacks; call it when this view is discarded.
     */
    public void release() {
        if (null != downloadPresenter) {
            downloadPresenter.removeOperator();
        }
    }

    /**
     * 重新挂载到已绑定的任务上, 总线会回报当前状态
     */
    public void syncState() {
        // Removing and re-registering with the stored key makes the hub report the task's current
        // state again.
        if (gameAppBrief != null) {
            downloadPresenter.removeOperator();
            downloadPresenter.register(gameKey, gameAppBrief);
        }
    }

    /**
     * layoutPath becomes the key. Re-registration happens only when the key changes, so rebinding
     * the same item does not re-register, while click listeners are reset on every call.
     */
    public void bind(Activity rxActivity, String layoutPath, BnV2GameAppBrief gameAppBrief, String eventKey) {
        this.gameAppBrief = gameAppBrief;
        stopProgress.setOnClickListener(this::restartDownload);
        downloadButton.setOnClickListener(this::resumeDownload);
        if (!CommonUtils.equalsSafe(gameKey, layoutPath)) {
            gameKey = layoutPath;
            downloadPresenter.removeOperator();
            downloadPresenter.register(layoutPath, gameAppBrief);
        }
    }

    public void updateState(BnV2GameAppBrief positionObj, DownloadTask task, Operation operation) {

        // The reset runs even when the URL does not match, so a mismatched item shows the default
        // download look.
        updateButton();
        if (getmIsDowing() == 1){
            downloadButton.setProgress(task.getProgress());
        }

            String currentUrl = positionObj.getDownload_url();
        if (CommonUtils.equalsSafe(currentUrl, gameKey)) {
            View.OnClickListener onClickListener = null;

            switch (task.getState()) {
                case DOWNING:
                    // The percentage text needs both counts above zero, which also avoids dividing
                    // by zero; for example, 30 of 120 bytes gives "25%". Otherwise the default
                    // text stays.
                    if (task.getTotalBytes() > 0 && task.getDownloadedBytes() > 0) {
                        downloadButton.setText(String.format("%.0f", (double) (task.getDownloadedBytes() * 1.0 / task.getTotalBytes()) * 100) + "%");
                    }
                    downloadButton.setProgress(task.getProgress());
                    downloadButton.setProgressColors(getContext().getResources().getColor(R.color.progress_c_a8e1ff));
                    downloadButton.setTextColor(Color.parseColor("#2DA5FF"));
                    // While downloading, a click pauses the task.
                    onClickListener = this::onPauseClick;
                    break;
                case WAITING:
                    downloadButton.setText(AppContext.getInstance().getResources().getString(R.string.string_text_view_cvv3gamedowncpt_waitingfor));
                    downloadButton.setTextColor(Color.parseColor("#2DA5FF"));
                    downloadButton.setProgressColors(getContext().getResources().getColor(R.color.progress_c_a8e1ff));
                    downloadButton.setStopProgressShow(task.getProgress());
                    onClickListener = this::onWaitingClick;
                    break;
                // PAUSE assigns no listener, so the startDownload action from updateButton stays.
                case PAUSE:
                    downloadButton.setText(AppContext.getInstance().getResources().getString(R.string.string_text_view_cvv3gamedowncpt_goon));
                    downloadButton.setProgress(task.getProgress());
                    downloadButton.setTextColor(Color.parseColor("#2DA5FF"));
                    downloadButton.setProgressColors(getContext().getResources().getColor(R.color.progress_c_a8e1ff));
                    downloadButton.setStopProgressShow(task.getProgress());
                    break;
                case EXCEPTION:
                    downloadButton.setText(AppContext.getInstance().getResources().getString(R.string.string_text_view_cvv3gamedowncpt_goon));
                    downloadButton.setProgress(task.getProgress());
                    downloadButton.setTextColor(Color.parseColor("#2DA5FF"));
                    downloadButton.setProgressColors(getContext().getResources().getColor(R.color.progress_c_a8e1ff));
                    downloadButton.setStopProgressShow(task.getProgress());
                    // The lambda captures this callback's task, so the retry acts on the task that
                    // was reported.
                    onClickListener = (v) -> retryDownload(task, v);
                    break;
                case DOWN_ED:
                    downloadButton.setText(AppContext.getInstance().getResources().getString(R.string.string_text_view_cvv3gamedowncpt_install));
                    downloadButton.setTextColor(Color.parseColor("#2DA5FF"));
                    downloadButton.setProgressColors(getContext().getResources().getColor(R.color.progress_c_a8e1ff));
                    onClickListener = (v) -> installApk(task, v);
                    break;
                case INS_ED:
                    downloadButton.setText(AppContext.getInstance().getResources().getString(R.string.string_text_view_cvv3gamedowncpt_start));
                    downloadButton.setTextColor(Color.WHITE);
                    downloadButton.setProgressColors(getContext().getResources().getColor(R.color.progress_c_2da5ff));
                    // Launches by the package name of the reported item, not of the bound
                    // gameAppBrief.
                    onClickListener = (v) -> launchGame(positionObj, v);
                    break;
                case UPGRADE:
                    downloadButton.setText(AppContext.getInstance().getResources().getString(R.string.string_text_view_cvv3gamedowncpt_update));
                    downloadButton.setTextColor(Color.WHITE);
                    downloadButton.setProgressColors(getContext().getResources().getColor(R.color.progress_c_2da5ff));
                    // For an upgrade, the task is resumed and then started, the same order
                    // restartDownload and retryDownload use.
                    onClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadPresenter.resumeTask();
                            downloadPresenter.startTask();
                        }
                    };
                    break;
                case INTERVENTION:
                    // The paused look is drawn only when the total size is known; otherwise the
                    // default look from updateButton stays.
                    if (task.hasTotalBytes()) {
                        downloadButton.setText(AppContext.getInstance().getResources().getString(R.string.string_text_view_cvv3gamedowncpt_goon));
                        downloadButton.setProgress(task.getProgress());
                        downloadButton.setTextColor(Color.parseColor("#2DA5FF"));
                        downloadButton.setProgressColors(getContext().getResources().getColor(R.color.progress_c_a8e1ff));
                        downloadButton.setStopProgressShow(task.getProgress());
                    }
                    // The confirm dialog appears only when both the self id and the operator id in
                    // the operation match this operator.
                    if (downloadPresenter.matchesId(operation.getSelfId()) && downloadPresenter.matchesId(operation.getOperatorId())) {
                        AlertHelper.ConfirmDialog.showConfirm(getContext(), task::runInterpose);
                    }
                    break;
                default:
                    break;
            }
            // PAUSE, INTERVENTION and unhandled states leave the listener null, so the default one
            // stays.
            if (null != onClickListener) {
                downloadButton.setOnClickListener(onClickListener);
            }
        }
    }
    public int getmIsDowing() {
        return isDowing;
    }

        @Override
    public void onOperating(Object positionObj, Object taskObj, Operation operation) {
        // Casts without checking, so the hub must pass a BnV2GameAppBrief and a DownloadTask, or a
        // ClassCastException is thrown.
        updateState((BnV2GameAppBrief) positionObj, (DownloadTask) taskObj, operation);
    }

    public void setExtraListener(OnClickListener listener){
        extraButton.setOnClickListener(listener);
    }

    /**
     * Overrides any text, color and background set from XML attributes with a fixed grey style.
     */
    public void setExtrabutton(String str) {
        extraButton.setText(str);
        extraButton.setTextColor(Color.parseColor("#666666"));
        extraButton.setBackgroundResource(R.drawable.shape_v2_bg_dialog_update_bottom_solid_grey);
    }

    public void setmIsDowing(int mIsDowing) {
        this.isDowing = mIsDowing;
    }
}
