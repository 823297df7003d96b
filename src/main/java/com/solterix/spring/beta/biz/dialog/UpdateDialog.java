/*
 * Update prompt built through create that appears only when the update reports a new version the
 * user has not skipped, or when tips are forced. It fills in the version name and HTML change log.
 * It then offers to install an APK already saved under a name hashed from the download URL, or to
 * download it with a progress bar and a retry state. Close and start record the version as skipped
 * unless the update is forced, and a forced update hides both of them.
 */
package com.solterix.spring.beta.biz.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.mdata.bean.BnV1Update;
import com.solterix.spring.beta.biz.view.progress.CvRocketProgress;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.StorageDirs;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.download.ExFileDownloader;
import com.solterix.spring.util.ApkUtils;
import com.solterix.spring.util.HashUtils;

import java.io.File;

/**
 * V2 升级弹窗
 * */
public class UpdateDialog extends Dialog {
    private View startButton;
    private TextView okButton;
    private View closeButton;
    private View downloadingZone;
    private CvRocketProgress progressBar;
    private TextView versionText;
    private TextView contentText;
    /**
     * Set only when showIfNeeded decides to show, which is the only path that makes the dialog
     * visible; every button handler reads it.
     */
    private BnV1Update update;
    private Context context;
    /**
     * A no-argument Handler is bound to the looper of the thread that builds the dialog, and the
     * download start callback posts its view changes through it.
     */
    private Handler handler = new Handler();

    private UpdateDialog(Context context) {
        super(context, R.style.V2TaskOption);
        this.context=context;
        // Window features must be requested before any content is set, so this runs ahead of init.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = super.getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        init();
    }

    /**
     * Same as the three-argument form with forced tips off, so a skipped version stays hidden.
     */
    public static UpdateDialog create(Activity activity, BnV1Update update) {
        return create(activity, update, false);
    }

    public static UpdateDialog create(Activity activity, BnV1Update update, boolean forceTips) {
        // The dialog is returned even when showIfNeeded decides not to show it.
        UpdateDialog dialog = new UpdateDialog(activity);
        dialog.showIfNeeded(update, forceTips);
        return dialog;
    }

    @SuppressLint("InflateParams")
    private void init(){
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_v2_update, null);
        super.setContentView(contentView);
        bindViews();

        // Calls super because this class's own setCancelable does nothing.
        super.setCancelable(false);
        super.setCanceledOnTouchOutside(false);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Ignored: the dialog is never cancelable from outside.
    }

    @Override
    public void show() {
        // Ignored: the dialog shows itself through showIfNeeded.
    }

    private void onStartClick(View v) {
        this.skipAndDismiss();
    }

    @SuppressLint("")
    private void showIfNeeded(BnV1Update update, boolean forceMode) {
        boolean shouldShow = update != null && update.hasNewVersion();
        if (shouldShow) {
            // forceMode bypasses the skipped-version cache: a skipped version code is shown only
            // when forceMode is true.
            shouldShow = (update.hasNewVersion()) && ((forceMode
                    || !CacheFactory.getBehaviorCache().isVersionSkipped(update.getVersion_code())));
            // Show.
            if (shouldShow) {
                // A forced update offers no way out: close goes INVISIBLE and keeps its space, and
                // start is removed.
                if (update.isForced()) {
                    this.closeButton.setVisibility(View.INVISIBLE);
                    this.startButton.setVisibility(View.GONE);
                }
                this.update = update;

                String str = this.update.getUpdate_log();
                if (!CommonUtils.isAnyEmpty(str)) {
                    this.contentText.setText(Html.fromHtml(str));
                }

                String versionText = this.update.getVersion_name() + "";
                this.versionText.setText(versionText);

                // Uses the same naming as startDownload, so an APK finished by an earlier download
                // is found and offered for install straight away.
                String filePath = HashUtils.toHexDigest(update.getDownload_url()) + ".apk";
                File file = StorageDirs.getUpgradeFile(filePath);
                if (file.exists()) {
                    showInstallButton(file);
                }
                // Calls super.show because the overridden show ignores calls.
                super.show();
            }
        }

    }

    private void showInstallButton(final File file) {
        // Restores close and OK and hides the progress zone before OK is switched from downloading
        // to installing.
        this.resetButtons();
        this.startButton.setVisibility(update.isForced() ? View.GONE : View.VISIBLE);
        this.okButton.setText(context.getResources().getString(R.string.string_txt_fragment_update_completeinstall));
        // Replaces the download click handler, so from now on OK installs this file.
        this.okButton.setOnClickListener(v -> installApk(file, v));
    }

    private void installApk(File file, View v) {
        ApkUtils.installApk(getContext(), file);
    }

    private void bindViews() {
        this.startButton = super.findViewById(R.id.button_start);
        this.okButton = super.findViewById(R.id.button_ok);
        this.closeButton = super.findViewById(R.id.button_close);
        this.progressBar = super.findViewById(R.id.progress_bar);
        this.downloadingZone = super.findViewById(R.id.downloading_zone);
        this.versionText = super.findViewById(R.id.version_text);
        this.contentText = super.findViewById(R.id.content_text);
        this.contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.okButton.setOnClickListener(v -> onOkClick(v));
        this.closeButton.setOnClickListener(v -> this.onCloseClick(v));
        this.startButton.setOnClickListener(v -> this.onStartClick(v));
    }

    private void onCloseClick(View v) {
        this.skipAndDismiss();
    }

    private void skipAndDismiss() {
        // Forced versions are never recorded as skipped, so the cache check in showIfNeeded never
        // hides them.
        if (!update.isForced()) {
            CacheFactory.getBehaviorCache().skipVersion(update.getVersion_code());
        }
        super.dismiss();
    }

    private void onOkClick(View v) {
        this.startDownload();
    }

    private void startDownload() {
        String url = this.update.getDownload_url();
        if (CommonUtils.isAnyEmpty(url)) {
            // Close is made visible even for a forced update, then a toast is shown and nothing is
            // downloaded.
            this.closeButton.setVisibility(View.VISIBLE);
            ToastUtils.show(getContext(), context.getResources().getString(R.string.string_toast_fragment_update_inputinvitcode));
            return;
        }

        String md5 = HashUtils.toHexDigest(url);
        if (TextUtils.isEmpty(md5) || "null".equals(md5)) {
            ToastUtils.show(getContext(), context.getResources().getString(R.string.string_toast_fragment_update_error));
        }

        ExFileDownloader.EmptyDownloadListener listener = new ExFileDownloader.EmptyDownloadListener() {

            private void showDownloading() {
                startButton.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
                downloadingZone.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart(ExFileDownloader.DownloadTask task) {
                // Only this callback posts through handler; it hides start and OK and reveals the
                // progress zone.
                handler.post( () -> this.showDownloading() );
            }

            @Override
            public void onProgress(ExFileDownloader.DownloadTask task) {
                // The 1.0f factor makes the division fractional: 512 of 2048 bytes gives 0.25.
                progressBar.setProgress(task.getDownloadedLength() * 1.0f / task.getTotalLength() );
            }

            @Override
            public void onSuccess(ExFileDownloader.DownloadTask task) {
                progressBar.setProgress(1.0f);
                // A reported success with no file on disk is treated like a failure and offers a
                // retry.
                if (task.getFile() != null && task.getFile().exists()) {
                    showInstallButton(task.getFile());

                } else {
                    showRetry();
                }
            }

            @Override
            public void onFailure(ExFileDownloader.DownloadTask task) {
                showRetry();
            }

        };
        // Saves to the same hashed file name that showIfNeeded checks for.
        ExFileDownloader.download(url, StorageDirs.getUpgradeFile(md5 + ".apk"), 16, listener);
    }

    private void showRetry() {
        // Relabels OK as a redownload; unless showInstallButton has replaced its handler, pressing
        // it runs startDownload again.
        this.okButton.setText(context.getResources().getString(R.string.string_text_holder_hdv2discoverydowning_redown));
        this.resetButtons();
    }

    private void resetButtons() {
        // Close stays INVISIBLE for forced updates so the layout keeps its place.
        this.closeButton.setVisibility(update.isForced() ? View.INVISIBLE : View.VISIBLE);
        this.okButton.setVisibility(View.VISIBLE);
        this.downloadingZone.setVisibility(View.GONE);
    }

}
