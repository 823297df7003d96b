/*
 * Downloads one URL to a file path inside an Async task and reports each stage to a
 * DownloadListener. A static map of running keys stops a second call with the same key from
 * starting a second download. The worker writes to path plus ".download", then renames that file
 * to the final path. A shared DownloadProgress object carries byte counts, speeds and a message,
 * and is republished whenever its update interval has passed. complete frees the key and sends
 * onFinished on success. onPostExecute then picks onSuccess or onError from whether the progress
 * holds a file and no exception.
 */
package com.solterix.spring.beta.network.download;

import com.solterix.core.common.log.Logger;
import com.solterix.spring.AppContext;
import com.solterix.spring.R;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.async.Async;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownServiceException;
import java.text.DecimalFormat;
import java.util.concurrent.ConcurrentHashMap;

public class ExFileDownloaderV2 {

    /**
     * Maps a key to its path. The entry is added before the task is queued and removed in
     * complete, which every return of doInBackground passes through.
     */
    private static ConcurrentHashMap<String, String> runningDownloads = new ConcurrentHashMap<>();

    /**
     * Uses the absolute path, a 1000 ms update interval and debug set to true.
     */
    public static Async download(String key, String url, File targetFile, DownloadListener listener) {
        return download(key, url, targetFile.getAbsolutePath(), 1000, listener);
    }

    public static Async download(String key, String url, String path, int interval, DownloadListener listener) {
        return download(key, url, path, interval, true, listener);
    }

    public static Async download(String key, String url, String path, int interval, boolean debug, DownloadListener listener) {
        // A repeated key only gets onStart with a fresh zero-byte progress and a null return. That
        // caller never receives onSuccess, onError or onFinished.
        if (runningDownloads.containsKey(key)) {
            if (listener != null) {
                DownloadProgress progress = new DownloadProgress(url, path, interval);
                listener.onStart(progress);
            }
            return null;
        }
        runningDownloads.put(key, path);
        Async<String, DownloadProgress, DownloadProgress> task = new Async<String, DownloadProgress, DownloadProgress>() {
            @Override
            protected DownloadProgress doInBackground(String... params) {
                DownloadProgress progress = new DownloadProgress(url, path, interval);
                String infoMsg = null;
                String errorMsg;
                if (CommonUtils.isAnyEmpty(url, path)
                        || !CommonUtils.startsWithAny(url, "http://", "https://")) {
                    errorMsg = "You must userSetting url and path into Intent!";
                    progress.exception = new IllegalArgumentException("No url or path found in intent!");
                    notifyMessage(progress, errorMsg);
                    return complete(progress, listener);
                }

                File dFile = new File(path);
                // An existing target counts as success without any network call. The listener gets
                // onFinished and onSuccess, but never onStart.
                if (dFile.exists()) {
                    infoMsg = "Download file already exist!";
                    progress.file = dFile;
                    notifyMessage(progress, infoMsg);
                    return complete(progress, listener);
                }

                if (listener != null) {
                    listener.onStart(progress);
                }

                progress.path = path;
                progress.url = url;
                File dFileCache = null;

                BufferedInputStream in = null;
                OutputStream out = null;

                try {
                    // A leftover partial file is deleted, so every download starts again from byte
                    // zero.
                    dFileCache = new File(path + ".download");
                    if (dFileCache.exists()) {
                        dFileCache.delete();
                        infoMsg = "" + dFileCache.getName() + "(len: " + dFileCache.length() + ") has module remove from sd card";
                        notifyMessage(progress, infoMsg);
                    } else if (!dFileCache.getParentFile().exists()) {
                        dFileCache.getParentFile().mkdirs();
                        infoMsg = "" + dFileCache.getName() + ": dir sameId not exisit, mkdirs... ";
                        notifyMessage(progress, infoMsg);
                    }

                    URL aUrl = new URL(url);
                    HttpURLConnection httpConn = (HttpURLConnection) aUrl.openConnection();
                    httpConn.setRequestMethod("GET");
                    httpConn.setRequestProperty("Charset", "UTF-8");
                    httpConn.setConnectTimeout(3000);// 设置超时间为3秒
                    // The limit applies to each blocking read, not to the whole download.
                    httpConn.setReadTimeout(10000);
                    httpConn.connect();

                    //检查返回值是否为200
                    int returnCode = httpConn.getResponseCode();
                    // Any code other than 200 fails before the body is read, including other 2xx
                    // codes.
                    if (returnCode != 200) {
                        progress.exception = new UnknownServiceException("response code sameId not 200, it's " + returnCode);
                        return complete(progress, listener);
                    }

                    // getContentLength gives -1 when the length is unknown. With debug on, -1 or 0
                    // throws into the catch block. With debug off, totalLength stays -1 and
                    // getProgressPercent shows bytes instead of a percentage.
                    int fileTotalLen = httpConn.getContentLength();
                    if (debug && fileTotalLen <= 0) {
                        progress.message = AppContext.getInstance().getResources().getString(R.string.string_exception_networkdownload_tpfiledownloader_downfail);
                        progress.exception = new InvalidObjectException(AppContext.getInstance().getResources().getString(R.string.string_exception_networkdownload_tpfiledownloader_downfail));
                        throw progress.exception;
                    }

                    progress.totalLength = fileTotalLen;

                    infoMsg = "" + dFileCache.getName()
                            + ": Connection has been established"
                            + ", File-TotalLen : " + fileTotalLen;
                    notifyMessage(progress, infoMsg);

                    in = new BufferedInputStream(httpConn.getInputStream());
                    out = new FileOutputStream(dFileCache);
                    progress.startTime = System.currentTimeMillis();
                    // Each 1 KB chunk is counted, but progress is published only when
                    // updateSpeedIfDue reports that the interval has elapsed. With 1000 ms, that
                    // is at most about once a second after the first chunk.
                    byte[] buffer = new byte[1024];
                    int len;
                    // 循环读写，每到更新间隔时发布进度。
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        progress.addProgress(len);
                        if (progress.updateSpeedIfDue()) {
                            publish(progress);
                        }
                    }

                    // The finish state from markFinished is not published here. It reaches the
                    // listener only through the progress passed to onFinished, onSuccess or
                    // onError.
                    out.flush();
                    progress.markFinished();
                    // If the rename fails, the partial file is deleted and an IOException is set,
                    // so the run ends in onError.
                    boolean success = dFileCache.renameTo(dFile);
                    if (success) {
                        progress.file = dFile;
                    } else {
                        dFileCache.delete();
                        progress.exception = new IOException("rename failed for some reason");
                    }
                } catch (Exception e) {
                    progress.exception = e;
                    progress.message = "downloadFile# -> {url : " + url + ", path: " + path + "}";
                    return complete(progress, listener);
                } finally {
                    // A failing close sets the exception, so even a renamed file is then reported
                    // through onError.
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception e) {
                        progress.exception = e;
                        progress.message = "downloadFile# -> {url : " + url + ", path: " + path + "}";
                        complete(progress, listener);
                    }
                }
                return complete(progress, listener);
            }

            private void publish(DownloadProgress progress) {
                notifyMessage(progress, null);
            }

            @Override
            protected void onPostExecute(DownloadProgress progress) {
                if (listener != null) {
                    if (progress.file != null && progress.exception == null) {
                        listener.onSuccess(progress);
                    } else {
                        Exception error = progress.exception == null ? new UnknownServiceException() : progress.exception;
                        listener.onError(progress);
                    }
                }
            }

            @Override
            protected void onProgressUpdate(DownloadProgress... values) {
                if (listener == null || values == null || values.length <= 0) {
                    return;
                }
                listener.onProgress(values[0]);
            }

            // The key is freed here, inside doInBackground, so a new download with the same key
            // can start before onPostExecute runs.
            private DownloadProgress complete(DownloadProgress progress, DownloadListener task) {
                runningDownloads.remove(key);
                if (task != null) {
                    if (progress != null) {
                        if (progress.file != null && progress.exception == null) {
                            task.onFinished(progress);
                        }
                    }
                }
                return progress;
            }

            // Without a listener nothing happens, including the log line. A non-null message gets
            // " }" appended, is stored and is logged. A null message just republishes the current
            // progress.
            private void notifyMessage(DownloadProgress progress, String infoMessage) {
                if (listener == null) {
                    return;
                }
                if (infoMessage != null) {
                    infoMessage += " }";
                    progress.message = infoMessage;
                    Logger.log("Ex-DOWNLOADING", progress.message);
                }
                // publishProgress leads to onProgressUpdate, which calls listener.onProgress with
                // this same object.
                publishProgress(progress);
            }
        };
        // doInBackground never reads the single empty-string parameter.
        task.executeOnExecutor(Async.THREAD_POOL_EXECUTOR, "");
        return task;
    }

    public static Async download(String key, String url, String path, boolean debug, DownloadListener listener) {
        return download(key, url, path, 1000, debug, listener);
    }

    /**
     * A normal run calls onStart, then onProgress several times, then onFinished, then onSuccess.
     * Failed checks before the connection skip onStart and end in onError. The same
     * DownloadProgress instance is passed to every call.
     */
    public interface DownloadListener {
        void onStart(DownloadProgress progress);

        void onProgress(DownloadProgress progress);

        void onSuccess(DownloadProgress progress);

        void onFinished(DownloadProgress progress);

        void onError(DownloadProgress progress);
    }

    /**
     * Every method is empty, so a subclass overrides only the callbacks it needs.
     */
    public static class SimpleDownloadListener implements DownloadListener {

        @Override
        public void onStart(DownloadProgress progress) {

        }

        @Override
        public void onProgress(DownloadProgress progress) {

        }

        @Override
        public void onSuccess(DownloadProgress progress) {

        }

        @Override
        public void onFinished(DownloadProgress progress) {

        }

        @Override
        public void onError(DownloadProgress progress) {

        }

    }

    public static class AlreadyDownloadingException extends Exception {
    }

    /**
     * Mutable and shared: the worker updates it while listeners read it in their callbacks, and no
     * locking is used.
     */
    public static class DownloadProgress {
        private long startTime, finishTime;

        private long totalLength, downloadedLength;
        private long speed, averageSpeed;
        private String speedText, averageSpeedText;
        private long lastUpdateTime, lastDownloaded;
        /**
         * Minimum time in milliseconds between speed and message updates.
         */
        private long interval;

        private String message;
        private String costText;

        private boolean finished;

        private String url, path;
        private File file;
        private Exception exception;

        DownloadProgress(String url, String path, long interval) {
            this.interval = interval;
            this.url = url;
            this.path = path;
        }

        private void addProgress(int len) {
            this.downloadedLength += len;
        }

        /**
         * Example: interval 1000, last update at t=5000 with 200000 bytes, now t=6000 with 450000
         * bytes. That gives a speed of 250000 * 1000 / 1000 = 250000 bytes per second. The first
         * call sees lastUpdateTime of 0, so it is always due and its speed falls to the floor of
         * 1. The average speed divides by at least 1 ms.
         */
        private boolean updateSpeedIfDue() {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - lastUpdateTime;
            boolean due = elapsedTime >= interval;
            if (due) {
                lastUpdateTime = currentTime;
                long downloadedSinceLast = downloadedLength - lastDownloaded;
                lastDownloaded = downloadedLength;
                speed = finished ? 0 : Math.max(downloadedSinceLast * 1000 / elapsedTime, 1); // bytes / s

                speedText = "" + (finished ? 0 : CommonUtils.formatFileSize(speed)) + "";
                averageSpeed = downloadedLength * 1000 / Math.max(currentTime - startTime, 1);
                averageSpeedText = CommonUtils.formatFileSize(averageSpeed) + "";
                message = buildProgressMessage();
            }
            return due;
        }

        private String buildFinishMessage() {
            return AppContext.getInstance().getResources().getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtedmsg1) +
                    CommonUtils.formatFileSize(downloadedLength) +
                    AppContext.getInstance().getResources().getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtedmsg2) +
                    AppContext.getInstance().getResources().getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtedmsg3) +
                    getCostTime() +
                    AppContext.getInstance().getResources().getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtedmsg4) +
                    averageSpeedText + "";
        }

        private String buildProgressMessage() {
            return CommonUtils.formatFileSize(downloadedLength) + "/" + CommonUtils.formatFileSize(totalLength)
                    + AppContext.getInstance().getResources().getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtednmsg1) + getProgressPercent() + AppContext.getInstance().getResources().getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtednmsg2)
                    + speedText + AppContext.getInstance().getResources().getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtednmsg3)
                    + averageSpeedText;
        }

        private String getProgressPercent() {
            // Example: 512000 of 1024000 bytes gives "50%". A negative total, which happens only
            // when debug is off, shows the byte size instead.
            return totalLength < 0 ? CommonUtils.formatFileSize(downloadedLength) : ((downloadedLength * 100 / totalLength) + "%");
        }

        public File getFile() {
            return file;
        }

        public String getMessage() {
            return CommonUtils.nullToEmpty(message);
        }

        /**
         * The first result is cached. For example, 2345 ms formats as "2.345".
         */
        String getCostTime() {
            if (costText == null) {
                DecimalFormat decimalFormat = new DecimalFormat("#.###");
                costText = decimalFormat.format((finishTime - startTime) / 1000.0);
            }
            return costText;
        }

        /**
         * Setting downloadedLength to totalLength makes a known-length download read 100%. The
         * finished flag forces the speed to 0, but only if the interval has passed since the last
         * update. The finish message then replaces the progress message.
         */
        public void markFinished() {
            finished = true;
            downloadedLength = totalLength;
            finishTime = System.currentTimeMillis();
            updateSpeedIfDue();
            message = buildFinishMessage();
        }
    }
}
