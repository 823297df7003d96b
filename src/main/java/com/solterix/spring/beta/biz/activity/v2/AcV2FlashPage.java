/*
 * Splash screen that shows the cached launch image, refreshes that cache for the next start, and
 * gates navigation on runtime permissions. onCreate loads the image from the path stored in the
 * launch-image cache. It then fetches the launch pack, whose callback stores the redirect and an
 * image path, downloading the file first when it is not yet on disk. Missing permissions are
 * requested with code 11010. Repeated denials of required permissions lead to the app settings
 * screen, which returns through code 11011 and reruns the check. Once permissions are settled,
 * either the guide page opens or a 5-second countdown leads to home, which the skip button or an
 * ad tap can cut short.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solterix.spring.R;
import com.solterix.spring.bean.BnLaunchImage;
import com.solterix.spring.bean.BnLaunchPack;
import com.solterix.spring.beta.content.ActionHandler;
import com.solterix.spring.beta.content.ContentConstants;
import com.solterix.spring.beta.content.DialogBuilders;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.download.ExFileDownloader;
import com.solterix.spring.beta.network.http.HttpCallback;
import com.solterix.spring.beta.service.api.OpeningPageApi;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.core.content.Files_;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AcV2FlashPage extends Activity {

	/**
	 * Key under which the common cache decides whether the guide page is still due.
	 */
	public static final String pageKey = "AcV2FlashPage";

	/**
	 * Kept as a field so onStop can cancel the pending request.
	 */
	private HttpCallback<BnLaunchPack> imageCallback = new HttpCallback(BnLaunchPack.class) {
		public void handlePack(BnLaunchPack pack) {
			handleImages(pack.getImg_list());
		}

		// Only the first image in the list is used; an empty image URL clears the cache so the
		// next start falls back to the default drawable.
		private void handleImages(List<BnLaunchImage> img_list) {
			if (img_list != null && img_list.size() > 0) {
				BnLaunchImage imageObj = img_list.get(0);
				if (imageObj == null) {
					return;// Fast Fail
				}
				String imageUrl = imageObj.getImg();
				if (TextUtils.isEmpty(imageUrl)) {
					// No splash now, clear cache
					CacheFactory.getLaunchImageCache().clear();
					return;
				}
				// The redirect is stored before the file checks, so it updates even when no image
				// path is saved.
				CacheFactory.getLaunchImageCache().setRedirect(imageObj.getUrl());
				// Parse image name
				String targetFileName = Files_.fileName(imageUrl);
				// getExternalFilesDir returns null when external storage is unavailable, in which
				// case no image path is saved.
				final File destDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
				if (destDir != null) {
					final File destFile = new File(destDir.getAbsolutePath(), targetFileName);
					if (destFile.exists()) {
						// Image --> already exists locally, directly notify it
						saveSplashUrl(destFile.getAbsolutePath());
					} else {
						// Image --> download then notify
						downloadImage(imageUrl, destFile.getAbsolutePath());
					}
				}
			}
		}

		// Failures are ignored; the previously cached image stays in use.
		@Override
		public void onFailure(Exception e, int errorCode, String rawResp) {

		}

		@Override
		public void onResponse(Object response) {
			handlePack((BnLaunchPack) response);
		}
	};

	/**
	 * goNext runs here only when nothing had to be requested; otherwise onRequestPermissionsResult
	 * continues the flow.
	 */
	private void proceedAfterPermissions() {
		boolean requested = requestPermissions();
		if (!requested) {
			goNext();
		}
	}

	private void onSettingsCancel(DialogInterface di, int w) {
		// Without the required permissions the app does not go on.
		finish();
	}

	private void onSkipClicked(View v) {
		finishSplash(true);
	}

	private void saveSplashUrl(String destPath) {
		CacheFactory.getLaunchImageCache().setImagePath(destPath);
	}

	private void downloadImage(String url, String destPath) {
		// Only a successful download updates the cached path; failure or cancel keeps the old one.
		ExFileDownloader.download(url, destPath, new ExFileDownloader.EmptyDownloadListener() {
			@Override
			public void onSuccess(ExFileDownloader.DownloadTask task) {
				saveSplashUrl(task.getPath());
			}

			@Override
			public void onFailure(ExFileDownloader.DownloadTask task) {
			}

			public void onCancel(ExFileDownloader.DownloadTask task) {
			}
		});
	}

	/**
	 * Runs 5000 ms with a tick every 1000 ms; ticks only log, and onFinish opens home.
	 */
	private final CountDownTimer splashTimer = new CountDownTimer(5000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {// ms
			Log.e("Flash-->", String.valueOf(millisUntilFinished));
		}

		@Override
		public void onFinish() {
			enterHome();
		}
	};

	private void finishSplash(boolean skip) {
		// Cancelled first so onFinish cannot open home a second time.
		splashTimer.cancel();
		enterHome();
		if (skip) {
			UT.AdTrack.adSkip();
		}
	}

	private void goNext() {
		enterAppOrGuide();
	}

	/** 打开应用程序设置 */
	private void openAppSettings(DialogInterface di, int i) {
		// Request code 11011 routes the return from settings to onActivityResult.
		Intent intent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
				.setData(Uri.fromParts("package", getPackageName(), null));
		startActivityForResult(intent, 11011);
	}

	/**
	 * Collects every listed permission not yet granted and requests them together; e.g. if one of
	 * three is missing, a one-element array is requested and true is returned.
	 */
	private boolean requestPermissions() {
		List<String> pendingPermissions = new ArrayList<>();
		ContentConstants.Permission[] orig = ContentConstants.PermissionList.PERMISSIONS;
		for (ContentConstants.Permission permission : orig) {
			String permissionName = permission.getName();
			int check = ContextCompat.checkSelfPermission(this, permissionName);
			if (check != PackageManager.PERMISSION_GRANTED) {
				pendingPermissions.add(permissionName);
			}
		}
		boolean pending = (pendingPermissions.size() != 0);
		if (pending) {
			String[] request = new String[pendingPermissions.size()];
			pendingPermissions.toArray(request);
			ActivityCompat.requestPermissions(this, request, 11010);
		}
		return pending;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 11011) {
			// Rechecks on return: goNext runs if all are granted now, otherwise the missing ones
			// are requested again.
			proceedAfterPermissions();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancels the countdown so a finished splash does not open home later.
		splashTimer.cancel();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onPageStart("Splash");
		// Layout
		setContentView(R.layout.ac_v2_flash);
		// Load Image
		loadSplashImage();
		// Fetch launch pack
		fetchLaunchPack();
		// Proceed with permissions
		this.proceedAfterPermissions();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 11010) {
			boolean hasCancel = false;
			for (int grantResult : grantResults) {
				if (grantResult == PackageManager.PERMISSION_DENIED) {
					hasCancel = true;
					break;
				}
			}
			boolean goOn = !hasCancel;
			if (hasCancel) {
				// Only the first permission in the result array decides whether this is the first
				// denial; that case re-requests once and marks it as asked.
				if (!CacheFactory.getCommonCache().isPermissionAsked(permissions[0])) {
					// first time request
					requestPermissions();
					CacheFactory.getCommonCache().setPermissionAsked(permissions[0], true);
				} else {
					List<String> pending = new ArrayList<>();
					ContentConstants.Permission[] orig = ContentConstants.PermissionList.PERMISSIONS;
					for (final ContentConstants.Permission permission : orig) {
						String permissionName = permission.getName();
						if (ContextCompat.checkSelfPermission(this, permissionName) != PackageManager.PERMISSION_GRANTED) {
							// Not enabled
							if (permission.isRequired()) {
								pending.add(permissionName);
							}
						}
					}
					// Show alert leading to the app settings
					if (pending.size() != 0) {
						DialogBuilders.createAlertDialogBuilder(this)//
								.setTitle(getResources().getString(R.string.string_dialog_activity_uibase_hinttitle))
								.setMessage(getResources().getString(R.string.string_dialog_activity_uibase_hintmsg))
								.setPositiveButton(getResources().getString(R.string.string_dialog_activity_uibase_toset), (di, which) -> openAppSettings(di, which))
								.setNegativeButton(getResources().getString(R.string.string_dialog_activity_uibase_cancel), (di, which) -> onSettingsCancel(di, which))
								.show();
					} else {
						goOn = true;
					}
				}
			}
			if (goOn) {
				goNext();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the launch-pack request once the splash is no longer visible.
		imageCallback.cancel();
		MobclickAgent.onPageEnd("Splash");
	}

	@SuppressLint("ClickableViewAccessibility")
	private void loadSplashImage() {
		ImageView iv = findViewById(R.id.loading);
		String imageUrl = CacheFactory.getLaunchImageCache().getImagePath();
		if (TextUtils.isEmpty(imageUrl) == false && new File(imageUrl).exists()) {
			// Try load downloaded image
			Glide.with(this).load(new File(imageUrl)).into(iv);
		} else {
			// Load Default
			((ImageView) findViewById(R.id.loading)).setImageResource(R.drawable.welcome);
		}
		/// Click ad redirect
		String redirectJsonm = CacheFactory.getLaunchImageCache().getRedirect();
		if (CommonUtils.isNullOrEmpty(redirectJsonm)) {
			return;
		}
		iv.setOnClickListener(ActionHandler.createClickListener(this, redirectJsonm, new ActionHandler.EmptyActionListener() {
					@Override
					public void onStart(Activity ac) {
						// Tapping the ad simulates a skip; this opens home only after
						// startCountdown has attached the skip listener.
						findViewById(R.id.skip).performClick();
					}
				}));
	}

	private void enterAppOrGuide() {
		// The guide page replaces the splash entirely, so no countdown runs in that case.
		boolean hasGuide = CacheFactory.getCommonCache().shouldShowGuide(pageKey);
		if (hasGuide) {
			startActivity(new Intent(AcV2FlashPage.this, AcV2GuidePage.class));
			finish();
		} else {
			// Show splash, trigger countdown
			startCountdown();
		}
	}

	private void startCountdown() {
		splashTimer.start();
		// The skip listener is attached only once the countdown starts.
		findViewById(R.id.skip).setOnClickListener(v -> onSkipClicked(v));
	}

	private void enterHome() {
		// Disabled so a later tap cannot run finishSplash and open home again.
		findViewById(R.id.skip).setEnabled(false);
		AcV2Home.launch(this);
	}

	private void fetchLaunchPack() {
		OpeningPageApi.fetchOpeningPage(imageCallback);
	}
}
