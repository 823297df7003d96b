/*
 * Drives one app row in the game-upload list. set records the item as current and binds this
 * holder, together with the app's name, apk path, package and version, to its own GameUploader
 * proxy. The proxy reports GameUpInfo changes back through onChanged, which switches to the UI
 * thread. There, updateUIWithCurrentItemState resets the buttons and then shows progress, resume,
 * under-review or re-upload states. The item's UpBean holds a server status and id; it is created
 * or cleared as states arrive, and the cancel request reads its id. onDestroy releases the proxy.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.dialog.EmptyDialog;
import com.solterix.spring.beta.biz.mdata.model.v2.MdChooseGameUploadList;
import com.solterix.spring.beta.biz.view.CvDrawableText;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.network.http.HttpClient;
import com.solterix.spring.beta.network.http.HttpRequest;
import com.solterix.spring.beta.service.biz.gameupload.GameUpError;
import com.solterix.spring.beta.service.biz.gameupload.GameUpInfo;
import com.solterix.spring.beta.service.biz.gameupload.GameUpState;
import com.solterix.spring.beta.service.biz.gameupload.GameUploader;

public class HdChooseGameUploadList extends BaseHolder2<MdChooseGameUploadList> implements Observer<GameUpInfo> {

    private CvDrawableText drawableText;
    private ProgressBar progress;
    private View progressLayout;
    private TextView progressTips;
    private View uploadLayout;
    private View cancelLayout;
    private TextView uploadButtonText;
    private ProgressBar cancelProgress;
    private Activity activity;

    /**
     * Each holder instance asks the GameUploader singleton for its own proxy when it is
     * constructed, and releases it in onDestroy.
     */
    private GameUploader.UploadProxy uploadProxy = GameUploader.getInstance().applyProxy();
    /**
     * Item from the latest set call. updateUIWithCurrentItemState dereferences it, so set must
     * have run before the first update arrives.
     */
    private MdChooseGameUploadList mCurrentItem;

    private void updateUIWithCurrentItemState(GameUpInfo info) {
        final MdChooseGameUploadList item = mCurrentItem;
        final MdChooseGameUploadList.UpBean bean = item.getBean();

        GameUpState state = info.getState();
        System.out.println("woshishei#ppppx5 " + Thread.currentThread().getName() + "/" + state + ", " + info.getGameName());
        long ts = System.currentTimeMillis();
        // Every update starts from the default upload-button look and rewires all three click
        // listeners, so each case below only changes what differs from that default.
        resetButtons(item, info);
        // The label lets the nested status switch leave both switches at once with break outer.
        outer:
        switch (state) {
            case IDLE:
                if (bean != null) {
                    // Status -1 shows the under-review state and status 0 shows resume. Any other
                    // status, or no bean at all, shows the re-upload text only when the package
                    // hash is already cached; otherwise the default button stays.
                    switch (bean.getStatus()) {
                        case -1:
                            setButtonStateCensoring(info);
                            break outer;
                        case 0:
                            setButtonStateResume(info);
                            break outer;
                        default:
                            if (!CacheFactory.getBehaviorCache().contains(info.getHash())) {
                                break outer;
                            }
                    }
                } else {
                    if (!CacheFactory.getBehaviorCache().contains(info.getHash())) {
                        break;
                    }
                }
                // 此前已上传完成过的安装包
                uploadButtonText.setText("重新上传");
                break;
            case ERROR:
                dismissLoading();
                if (activity != null && info.getErrorMessage() != null && info.getErrorMessage().length() > 0) {
                    ToastUtils.show(activity, info.getErrorMessage());
                }
                break;
            case CANCEL:
                // Dropping the bean means later IDLE updates take the no-bean branch and no longer
                // show resume or under-review.
                item.setBean(null);
                break;
            case MD5:
            case WAITING:
                showProgress(info);
                break;
            case UPLOADING:
                dismissLoading();
                System.out.println("woshishei#ppppx5 " + Thread.currentThread().getName() + "/" + state + ", " + info.getGameName() + " ,,,,, " + (System.currentTimeMillis() - ts));
                showProgress(info);
                break;
        }
        // This second switch runs only on a state transition, so one-time effects such as caching
        // the hash, creating the bean and showing the loader do not repeat on every progress tick.
        if (info.isStateChanged()) {
            switch (state) {
                case MD5:
                    showProgress(info);
                    break;
                case WAITING:
                    showLoading();
                    showProgress(info);
                    break;
                case DONE:
                    // Caching the hash is what makes later IDLE updates for the same package show
                    // the re-upload text.
                    CacheFactory.getBehaviorCache().add(info.getHash());
                    dismissLoading();
                    if (info.getQnInfo() != null) {
                        // Status -1 matches the IDLE case that shows the under-review state, so
                        // the look survives a later rebind.
                        item.setBean(new MdChooseGameUploadList.UpBean(item.getPackageName(), -1, info.getQnInfo().getCid()));
                    }
                    setButtonStateCensoring(info);
                    break;
                case UPLOADING_PAUSE_CANCEL:
                    setButtonStateResume(info);
                    break;
                case UPLOAD_TOKEN:
                    showProgress(info);
                    if (info.getQnInfo() != null) {
                        // Status 0 matches IDLE's resume case. The cid stored here becomes the
                        // status id that doTaskCancel sends.
                        item.setBean(new MdChooseGameUploadList.UpBean(item.getPackageName(), 0, info.getQnInfo().getCid()));
                    }
                    break;
            }
        }
    }

    private boolean isCurrentItem(MdChooseGameUploadList item) {
        return mCurrentItem == item;
    }

    private void resetButtons(final MdChooseGameUploadList item, final GameUpInfo info) {
        uploadLayout.setEnabled(true);
        uploadButtonText.setText("上传应用");
        uploadLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.INVISIBLE);
        cancelLayout.setVisibility(View.INVISIBLE);
        cancelProgress.setVisibility(View.INVISIBLE);

        uploadButtonText.setBackgroundResource(R.drawable.drawable_bg_choose_game_upload_button_blue);

        final HdChooseGameUploadList self = this;
        // Uploading starts only after the user confirms in the dialog; the negative button just
        // closes it.
        uploadLayout.setOnClickListener(v -> {
            EmptyDialog.create(activity)
                    .setTitle("确定上传应用？")
                    .setSubTitle("可能会需要一些时间")
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .setPositiveButton("确定", (dialog, which) -> {
                        uploadProxy.startUpload();
                        dialog.dismiss();
                    }).show();
        });

        cancelLayout.setOnClickListener(v -> {
            self.showLoading();
            // The cancel request is sent from the runnable handed to the proxy's post, not
            // directly from the click, and the loader is shown until that runnable runs.
            uploadProxy.post(() -> {
                self.dismissLoading();
                doTaskCancel(item, info);
            });
        });

        // Tapping the progress area only shows the loader and hides it again through the proxy's
        // post.
        progressLayout.setOnClickListener(v -> {
            self.showLoading();
            uploadProxy.post(self::dismissLoading);
        });
    }

    private void doTaskCancel(final MdChooseGameUploadList item, final GameUpInfo info) {
        System.out.println("woshishei#ppppx5 " + Thread.currentThread().getName() + " 任务kaishi ");
        // Without a bean there is no status id to send, so the cancel stops with a toast.
        if (item == null || item.getBean() == null) {
            ToastUtils.show(activity, "数据错误，请稍候重试");
            return;
        }
        System.out.println("woshishei#ppppx5 " + Thread.currentThread().getName() + " 任务kaishi2 ");
        showLoading();
        // Sends the bean's status id as cid with status 0.
        HttpClient.send(HttpRequest.newRequest("Ypaih/Usergames/V2/UpStatus")
                        .param("cid", item.getBean().getStatusId())
                        .param("status", 0),
                new HttpCallback3() {

                    @Override
                    public void onFailure(Exception ex, int what, String msg) {
                        System.out.println("woshishei#ppppx5 " + Thread.currentThread().getName() + " 任务失败");
                        ToastUtils.show(activity, msg);
                        dismissLoading();
                        // Writes the failure into the proxy as an ERROR state with code 201, which
                        // comes back through onChanged like any other update.
                        uploadProxy.update(i -> {
                            i.setError(new GameUpError(201, msg, ex));
                            i.setState(GameUpState.ERROR);
                        });
                    }

                    @Override
                    public void onSuccess() {
                        System.out.println("woshishei#ppppx5 " + Thread.currentThread().getName() + " 成功");
                        uploadProxy.update(i -> {
                            // The CANCEL state then clears the item's bean in
                            // updateUIWithCurrentItemState.
                            i.setState(GameUpState.CANCEL);
                        });
                        dismissLoading();
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void showProgress(GameUpInfo info) {
        uploadLayout.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        progressTips.setVisibility(View.VISIBLE);
        // The fraction is scaled and truncated. For example, 0.375 becomes (int) 37.5 = 37 and is
        // shown as 37%.
        final int progress = (int) (info.getProgress() * 100.0);
        this.progress.setProgress(progress);
        progressTips.setText(progress + "%");
        cancelLayout.setVisibility(View.VISIBLE);
    }

    private void setButtonStateResume(GameUpInfo info) {
        cancelLayout.setVisibility(View.VISIBLE);
        uploadLayout.setEnabled(true);
        uploadButtonText.setText("继续上传");
        uploadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Removing the click listener stops the button from starting an upload while under review.
     * resetButtons attaches it again on the next update.
     */
    private void setButtonStateCensoring(GameUpInfo info) {
        uploadLayout.setVisibility(View.VISIBLE);
        uploadButtonText.setText("上传成功审核中");
        uploadButtonText.setBackgroundResource(R.drawable.drawable_bg_choose_game_upload_button_dark);
        uploadLayout.setOnClickListener(null);
        cancelLayout.setVisibility(View.INVISIBLE);
    }

    public HdChooseGameUploadList(View v) {
        super(v);
    }

    @Override
    protected void init(View v) {
        drawableText = v.findViewById(R.id.icon);
        progress = v.findViewById(R.id.progress);
        cancelProgress = v.findViewById(R.id.cancel_progress);
        progressLayout = v.findViewById(R.id.progress_layout);
        progressTips = v.findViewById(R.id.progress_tips);
        uploadLayout = v.findViewById(R.id.upload_button);
        uploadButtonText = v.findViewById(R.id.upload_button_text);
        cancelLayout = v.findViewById(R.id.cancel_button);
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void set(Activity act, ItemAdapter adapter, MdChooseGameUploadList item, int pos) {
        // The Activity is kept for the confirm dialog and the toasts shown later from callbacks.
        this.activity = act;
        this.mCurrentItem = item;
        drawableText.setDrawable(item.getDrawable());
        drawableText.setText(item.getName());

        // After this call, state changes for this app reach onChanged.
        uploadProxy.bind(this, item.getName(), item.getApkFile().getAbsolutePath(), item.getPackageName(), item.getVersionCode());
    }

    @Override
    public void onChanged(GameUpInfo info) {
        final HdChooseGameUploadList self = this;
        // Updates are posted to the UI thread because the view work in
        // updateUIWithCurrentItemState must run there.
        CommonUtils.runOnUiThread(() -> self.updateUIWithCurrentItemState(info));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uploadProxy.release();
    }
}
