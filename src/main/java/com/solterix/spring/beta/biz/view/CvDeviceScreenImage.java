/*
 * An ImageView that shows a device's screenshot. It builds the image URL and a cache path from the
 * device, and shows an in-memory cached bitmap at once when there is one. Otherwise it shows a
 * placeholder and starts a download. The download's listener first tries the memory cache and a
 * file on disk, then decodes the downloaded file when it finishes. curTag, a hash of the URL, and
 * curDeviceTag mark the request that is current. A callback applies its result only while both
 * still match, so late results for an older URL or device are dropped. Image updates are posted
 * through a Handler.
 */
package com.solterix.spring.beta.biz.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.StorageDirs;
import com.solterix.spring.beta.content.settings.BitmapCache;
import com.solterix.spring.beta.content.settings.LogoCache;
import com.solterix.spring.beta.content.settings.ScrCache;
import com.solterix.spring.beta.network.download.ExFileDownloaderV2;
import com.solterix.spring.util.HashUtils;

import java.io.File;

@SuppressLint("AppCompatCustomView")
public class CvDeviceScreenImage extends ImageView {

	/**
	 * These placeholder resources can be replaced with setPlaceholders.
	 */
	private int hintRes = R.drawable.game_shot_hint;
	private int loadingRes = R.drawable.game_shot_loading;
	private int offlineRes = R.drawable.game_shot_offline_loading;
	/**
	 * Created in the constructor, so it posts to the looper of the thread that built the view.
	 */
	private Handler handler = new Handler();

	/**
	 * volatile so that listener callbacks read the latest tag written by loadScreenImage.
	 */
	private volatile String curTag = null;
	private volatile String curDeviceTag = null;

	public CvDeviceScreenImage(Context context) {
		super(context);
	}
	public CvDeviceScreenImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Bitmap getCachedBitmap(boolean isOnline, String cacheKey) {
		if(CommonUtils.isAnyEmpty(new String[] {}))
			return null;
		// Online devices read from ScrCache and offline devices from LogoCache, keyed by file
		// path.
		return (Bitmap) (isOnline ? ScrCache.getInstance().get(cacheKey) : LogoCache.getInstance().get(cacheKey));
	}
	private void showOfflinePlaceholder() {
		setBitmapWithResId(CvDeviceScreenImage.this.offlineRes);
	}
	private void showStatus(final MdV2Device device, final String status) {
	}
	/**
	 * Stores the decoded bitmap in the cache that matches the online state, so getCachedBitmap can
	 * find it later.
	 */
	private void saveBitmap(boolean isOnline, Bitmap bitmap, String filePath, String preLoadImageDir) {
		if(isOnline) {
			ScrCache.getInstance().getOrCache(filePath, preLoadImageDir, bitmap);
		} else {
			LogoCache.getInstance().cacheBitmap(filePath, preLoadImageDir, bitmap);
		}
	}
	private void showLoadingPlaceholder() {
		setBitmapWithResId(CvDeviceScreenImage.this.loadingRes);
	}
	private void showHintPlaceholder() {
		setBitmapWithResId(CvDeviceScreenImage.this.hintRes);
	}
	private String getCurDeviceTag() {
		return curDeviceTag;
	}
	private String getCurTag() {
		return curTag;
	}
	/**
	 * Decodes each resource once and keeps it in BitmapCache, keyed by the resource id as text.
	 * Later placeholder draws reuse that bitmap.
	 */
	private void setBitmapWithResId(int resId) {
		String key = String.valueOf(resId);
		Bitmap b = BitmapCache.getInstance().getBitmap(key);
		if(b == null) {
			b = BitmapFactory.decodeResource(getResources(), resId);
			BitmapCache.getInstance().putBitmap(key, b);
		}
		if(null != b)
			setImageBitmap(b);
	}
	private void setCurTag(String urlHash) {
		curTag = urlHash;
	}
	private void setPlaceHolder(MdV2Device device) {
		String status = "" + (device.getDevice() == null || device.getDevice().isGameSelected() ? "LOADING" : "HINT");
		showStatus(device, status);
		// 默认占位图片

		if(device.getDevice() == null || device.getDevice().isGameSelected()) {
			if(device.getDevice().isOnline()) {
				showLoadingPlaceholder();
			} else {
				showOfflinePlaceholder();
			}
		} else {
			showHintPlaceholder();
		}
	}
	/**
	 * Clearing curTag means the next load is never treated as already shown, even when it uses the
	 * same URL.
	 */
	private void setPlaceHolderWithClearingCurTag(MdV2Device device) {
		setPlaceHolder(device);
		setCurTag(null);
	}

	/**
	 * 为截图部分设置自定义的占位图片
	 * @param notLoginResId 未选择游戏时的占位图片
	 * @param onDownLoadStartResId 截图下载开始时的占位图片
	 * @param offlineResId 云机不在线的占位图片
	 */
	public void setPlaceholders(int notLoginResId, int onDownLoadStartResId, int offlineResId) {
		// Only placeholders drawn after this call use the new resources.
		hintRes = notLoginResId;
		loadingRes = onDownLoadStartResId;
		offlineRes = offlineResId;
	}

	/**
	 * Set after the first cache miss. From then on, an online miss keeps the current image during
	 * the download instead of showing the loading placeholder.
	 */
	private volatile boolean loadStarted;

	/**
	 * 加载云机截图
	 * @param device		云机对象
	 * @param viewWidth		截图视图的宽
	 * @param viewHeight	截图视图的高
	 * @param logoSize		logo尺寸
	 */
	public void loadScreenImage(MdV2Device device, int viewWidth, int viewHeight, MdV2Device.GameLogoSize logoSize) {
		if(device == null || device.getDevice() == null)return;

		// 缓存根目录
		String ROOT_CACHE_DIR = StorageDirs.getImageCacheDir();
		File cacheDir = new File(ROOT_CACHE_DIR);
		if(!cacheDir.exists())cacheDir.mkdirs();

		final String screenImageUrl = device.getScreenImageUrl(viewWidth, viewHeight, logoSize);
		// With no game selected, the view shows a placeholder and forgets the current URL, then
		// returns.
		if(CommonUtils.isAnyEmpty(new String[] {}) || !device.getDevice().isGameSelected()) {
			// 云机未选择游戏
			setPlaceHolderWithClearingCurTag(device);
			return;
		}

		final boolean isOnline = device.getDevice() != null && device.getDevice().isOnline();

		final String hashKey = HashUtils.toHexDigest(screenImageUrl);
		final String deviceId = device.getDevice().getDeviceId();
		// Example: an online device "d1" with begin time 42 gets the directory "d1/42/" and the
		// file path ROOT + "/d1/42/" + hash + ".png". An offline device gets ROOT + "/__" + hash +
		// ".png".
		final String tmpDirPrefix = isOnline ? deviceId + "/" : "__";
		final long beginTime = device.getDevice().getBegin_time();
		final String preLoadImageDir = tmpDirPrefix + (isOnline ? beginTime + "/" : "");
		final String fileName = preLoadImageDir + hashKey + ".png";
		final String filePath = ROOT_CACHE_DIR + "/" + fileName;

		// The device tag is set before the URL check, so pending listeners for another device fail
		// isStillCurrent.
		curDeviceTag = deviceId;
		final String tmpCurTag = getCurTag();
		// A reload starts only when the URL hash differs from the one shown. The same hash changes
		// nothing on screen.
		if(!CommonUtils.equalsSafe(tmpCurTag, hashKey)) {
			showStatus(device, "" + hashKey + "}, url {" + screenImageUrl + "}");
			setCurTag(hashKey);
			// 如果已有缓存，则直接显示并返回
			Bitmap cacheBmp = getCachedBitmap(isOnline, filePath);
			if(cacheBmp != null) {
				showStatus(device, "" + isOnline);
				setImageBitmap(cacheBmp);
				return;
			} else {
				if(!loadStarted && isOnline) {
					showLoadingPlaceholder();
				} else if(!isOnline) {
					showOfflinePlaceholder();
				}
				loadStarted = true;
			}

			// 不存在临时文件夹则创建
			File tmpFileDir = new File(preLoadImageDir);
			if(!tmpFileDir.exists()) tmpFileDir.mkdirs();

			// 文件不存在时需要下载
			ExFileDownloaderV2.SimpleDownloadListener listener = new ExFileDownloaderV2.SimpleDownloadListener() {
				// Becomes true once onStart has shown a bitmap. onError then leaves that bitmap
				// instead of showing a placeholder.
				private boolean loaded;
				private Bitmap decodeFile(File f) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// RGB_565 uses two bytes per pixel and has no alpha, which halves memory
					// compared with ARGB_8888.
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					return BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
				}
				private void showPlaceholder(MdV2Device device) {
					setPlaceHolder(device);
				}
				private void showResult(MdV2Device device, boolean fromCache, String key, Bitmap bitmap) {
					// Both branches report status, but only a request that is still current
					// changes the image.
					boolean curent = isStillCurrent();
					if(curent)
						showStatus(device, "" + (fromCache ? " : " : "") + getCurTag() + " | " + key);
					else
						showStatus(device, "" + (fromCache ? "" : " : ") + getCurTag() + " | " + key);
					if(curent) {
						setImageBitmap(bitmap);
					}
				}
				@Override
				public void onStart(ExFileDownloaderV2.DownloadProgress progress) {    // 如果存在缓存直接使用，否则检测下载
					if(!isStillCurrent()) return;
					// An offline device uses its file path as the cache key. An online device uses
					// whatever ScrCache returns for its directory.
					final String cacheDir = !isOnline ? filePath : ScrCache.getInstance().lookupValue(preLoadImageDir);

					Bitmap bmp = getCachedBitmap(isOnline, cacheDir);
					if(!isStillCurrent())
						return;
					// 1.读取已缓存的图片
					if(bmp != null) {
						postBitmap(bmp, false);
						loaded = true;
					} else {
						// On a memory-cache miss, the image is read from the disk file. loaded
						// reflects whether that read worked.
						loaded = loadFromCache(cacheDir, beginTime);
					}
				}

				private boolean loadFromCache(String cacheDir, long begin) {
					// Without a begin time, the placeholder is shown and no file is read.
					if(begin == 0 || CommonUtils.isAnyEmpty(new String[] {})) {
						// 没有开始时间时显示占位图片
						postPlaceholder();
						return false;
					}
					File cacheFile = new File(cacheDir);
					if(!isStillCurrent()) return false;
					// 2.读取本地文件
					if(cacheFile.exists()) {
						Bitmap bitmap = decodeFile(cacheFile);
						if(bitmap != null) {
							// A file decoded from disk is put into the memory cache before it is
							// posted, so the next getCachedBitmap call finds it.
							saveBitmap(isOnline, bitmap, filePath, preLoadImageDir);
							postBitmap(bitmap, true);
							return true;
						}
					}
					postPlaceholder();
					return false;
				}

				@Override
				public void onProgress(ExFileDownloaderV2.DownloadProgress progress) {
				}
				@Override
				public void onSuccess(ExFileDownloaderV2.DownloadProgress progress) {
				}
				@Override
				public void onFinished(ExFileDownloaderV2.DownloadProgress progress) {
					File target = progress.getFile();
					if(target == null)
						return;
					String curTag = getCurTag();
					String tmpFileName = target.getName();
					// A finished download for a URL that is no longer current is ignored.
					if(!CommonUtils.equalsSafe(curTag, hashKey)) {
						showStatus(device, "下载完成： （匹配失败）" + getCurTag() + " | " + hashKey);
					} else {
						Bitmap bitmap = decodeFile(target);

						if(bitmap == null) {
							showStatus(device, "下载完成： （文件损毁）" + getCurTag() + " | " + hashKey);
							// A file that will not decode is deleted, so it is not read again
							// later.
							if(target.exists()) {
								target.delete();
							}
						} else {
							saveBitmap(isOnline, bitmap, filePath, preLoadImageDir);
							postBitmap(bitmap, true);
							// Only after a good decode are the older files under this device's
							// directory removed, keeping the file just downloaded.
							deleteStaleFiles(tmpFileName);
						}
					}
				}
				private void postPlaceholder() {
					// Posting applies placeholder and bitmap changes on the handler's thread
					// rather than the callback's thread.
					handler.post(() -> showPlaceholder(device));
				}

				private void postBitmap(Bitmap bitmap, boolean fromCache) {
					handler.post(() -> showResult(device, fromCache, hashKey, bitmap));
				}

				// Both tags must match. The same URL hash shown after the view was rebound to
				// another device counts as stale.
				private boolean isStillCurrent() {
					return CommonUtils.equalsSafe(getCurTag(), hashKey)
							&& CommonUtils.equalsSafe(getCurDeviceTag(), deviceId);
				}

				// 清理旧的截图缓存，只保留当前文件
				private void deleteStaleFiles(String staleFileName) {
					// Under ROOT/tmpDirPrefix, each subdirectory not named after the current begin
					// time is emptied and removed. Inside the one that matches, every file except
					// the given name is deleted. Any exception is swallowed, so cleanup never
					// breaks display.
					try {
						File curDirFile = new File(ROOT_CACHE_DIR + "/" + tmpDirPrefix);
						if(!curDirFile.exists()) return;
						File[] curDirFiles = curDirFile.listFiles();
						if(CommonUtils.isEmptyArray(curDirFiles)) return;

						for(File f: curDirFiles) {
							if(f == null || !f.exists())continue;
							String dirName = f.getName();
							File[] files = f.listFiles();
							boolean delete = !CommonUtils.equalsSafe(dirName, String.valueOf(beginTime));

							if(!CommonUtils.isEmptyArray(files)) {
								for(File nf: files) {
									if(nf == null || !nf.exists()) continue;
									if(delete || !CommonUtils.equalsSafe(staleFileName, nf.getName()))
										nf.delete();
								}
							}

							// File.delete removes a directory only when it is empty, which is why
							// its files are deleted first.
							if(delete)f.delete();
						}
					} catch(Exception e) {}
				}

				@Override
				public void onError(ExFileDownloaderV2.DownloadProgress progress) {
					showStatus(device, "" + getCurTag() + " | " + hashKey + "|" + progress.getMessage());
					// The placeholder is shown only when onStart showed nothing, so a bitmap that
					// is already shown stays after a failed download.
					if(!loaded) {
						postPlaceholder();
					}

				}
			};
			ExFileDownloaderV2.download(deviceId, screenImageUrl, filePath, false, listener);
		} else {
			showStatus(device, "" + tmpCurTag + "}, key {" + hashKey + "}");
		}
	}
}
