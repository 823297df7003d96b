/*
 * Downloads an http or https url to a local path on a background thread, reporting start,
 * throttled progress, completion and the final result to a DownloadListener. Each call builds an
 * AsyncTask whose worker streams the response into a temporary ".download" file and updates a
 * DownloadTask with byte counts and speeds. When the stream ends, the file is renamed into place.
 * A static map of in-flight urls rejects a second request for the same url until the first one
 * finishes. The result is decided on the main thread: a DownloadTask with a file and no exception
 * means success, anything else is failure.
 */
package com.solterix.spring.beta.network.download;

import android.os.AsyncTask;

import com.solterix.spring.AppContext;
import com.solterix.spring.R;
import com.solterix.spring.beta.common.util.CommonUtils;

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
import java.util.HashMap;

public class ExFileDownloader {

    /**
     * Maps each url being downloaded to its target path. Only the keys are checked, so an entry
     * blocks any second download of that url, whatever its path, until finish removes it.
     */
    private static HashMap<String, String> downloadingFiles = new HashMap<String, String>();

    public static AsyncTask download(final String url, File targetFile, int interval, DownloadListener listener) {
        return download(url, targetFile.getAbsolutePath(), interval, true, listener);
    }

    /**
     * Uses a 1000 ms progress interval, as does the three-argument path overload.
     */
    public static AsyncTask download(final String url, File targetFile, DownloadListener listener) {
        return download(url, targetFile.getAbsolutePath(), 1000, listener);
    }


    public static AsyncTask download(final String url, final String path, int interval, DownloadListener listener) {
        return download(url, path, interval, true, listener);
    }

    /**
     * Every other overload lands here with mustHaveFileSize true. The returned task is already
     * running on AsyncTask.THREAD_POOL_EXECUTOR, so several downloads proceed in parallel.
     */
    public static AsyncTask download(final String url, final String path, final int interval, final boolean mustHaveFileSize, final DownloadListener listener) {

        AsyncTask<String, DownloadTask, DownloadTask> asyncTask = new AsyncTask<String, DownloadTask, DownloadTask>() {
            @Override
            protected DownloadTask doInBackground(String... strings) {
                final DownloadTask stat = new DownloadTask(url, path, interval);

                String warnMsg;

                // Both url and path must be non-empty and the url must start with an http or https
                // scheme; otherwise the request fails with IllegalArgumentException.
                if (!CommonUtils.isAnyEmpty(new String[]{url, path})
                        && CommonUtils.startsWithAny(url, new String[]{"http://", "https://"})) {

                    File file = new File(path);
                    // An existing target file counts as a finished download with no network
                    // access, so the listener gets onComplete and then onSuccess.
                    if (file.exists()) {
                        warnMsg = "Download file already exist!";
                        stat.file = file;
                        publishMessage(stat, warnMsg);
                    } else if (downloadingFiles.containsKey(url)) {
                        warnMsg = "Download file is downloading!";
                        stat.exception = new AlreadyDownloadingException();
                        publishMessage(stat, warnMsg);
                        // The running download keeps its url listed until it finishes.
                        return stat;
                    } else {
                        // Registered before any I/O so that a concurrent request for the same url
                        // sees it right away.
                        downloadingFiles.put(url, path);
                        // Runs on the worker thread, unlike onProgress, onSuccess and onFailure,
                        // which AsyncTask delivers on the main thread.
                        if (listener != null)
                            listener.onStart(stat);
                        stat.path = path;
                        stat.url = url;

                        final File target = new File(path);
                        // Bytes go to a sibling file and reach the target path only by rename
                        // after the stream ends. This is why the existence check above can treat
                        // any file at the target path as complete.
                        final String tmpPath = path + ".download";
                        final File tmpFile = new File(tmpPath);

                        BufferedInputStream is = null;
                        OutputStream os = null;
                        String logTxt;
                        try {
                            // A leftover partial file is discarded, so every download restarts
                            // from byte zero; otherwise a missing parent folder is created. The
                            // two branches are exclusive because an existing temp file implies its
                            // folder exists.
                            if (tmpFile.exists()) {
                                tmpFile.delete();
                                logTxt = tmpFile.getName() + "(len: " + tmpFile.length() + ") has module remove from sd card";

                                publishMessage(stat, logTxt);
                            }else if (!tmpFile.getParentFile().exists()) {
                                tmpFile.getParentFile().mkdirs();
                                logTxt = tmpFile.getName() + ": dir sameId not exisit, mkdirs... ";
                                publishMessage(stat, logTxt);
                            }

                            URL urlObj = new URL(url);
                            HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();

                            conn.setRequestMethod("GET");
                            conn.setRequestProperty("Charset", "UTF-8");
                            // The connect wait is capped at 3 s and each read at 10 s; a timeout
                            // throws into the catch below.
                            conn.setConnectTimeout(3000);
                            conn.setReadTimeout(10000);
                            conn.connect();

                            final int code = conn.getResponseCode();
                            if (code == 200) {
                                final int totalLen = conn.getContentLength();
                                // getContentLength returns -1 when the server sends no length.
                                // With mustHaveFileSize set, such a response, or one whose length
                                // is 0, is rejected.
                                if (mustHaveFileSize && totalLen <= 0) {
                                    stat.message = AppContext.getInstance().getResources().getString(R.string.string_exception_networkdownload_tpfiledownloader_downfail);
                                    stat.exception = new InvalidObjectException(AppContext.getInstance().getResources().getString(R.string.string_exception_networkdownload_tpfiledownloader_downfail));
                                    // Thrown so the shared catch below records the failure and
                                    // releases the url.
                                    throw stat.exception;
                                }
                                stat.totalLength = totalLen;
                                logTxt = tmpFile.getName() + ": Connection has been established, File-TotalLen : " + totalLen;

                                publishMessage(stat, logTxt);

                                is = new BufferedInputStream(conn.getInputStream());
                                os = new FileOutputStream(tmpFile);
                                stat.startTime = System.currentTimeMillis();
                                byte[] buffer = new byte[1024];

                                int len;
                                // The response is copied in 1024-byte chunks. Progress is
                                // published only when refreshStats reports that at least one
                                // interval has passed since the last refresh.
                                while ((len = is.read(buffer)) != -1) {

                                    os.write(buffer, 0, len);
                                    stat.addDownloadedBytes(len);
                                    if (stat.refreshStats()) {
                                        publishStats(stat);
                                    }
                                }

                                os.flush();
                                // Runs before the rename, so a failed rename still leaves the done
                                // message in place while the result is reported as a failure.
                                stat.markFinished();

                                // On success only the target path holds the data; on failure the
                                // partial temp file is deleted.
                                boolean renameSuc = tmpFile.renameTo(target);
                                if (renameSuc) {
                                    stat.file = target;
                                }else {
                                    tmpFile.delete();
                                    stat.exception = new IOException("rename failed for some reason");

                                }
                            } else {
                                // Any status other than 200, such as 206 or 404, ends as a failure
                                // without reading the body.
                                stat.exception = new UnknownServiceException("response code sameId not 200, it's " + code);
                            }

                        } catch (Exception e) {
                            // Any failure in the block lands here, including the size check. The
                            // message is replaced with the url and path, and finish releases the
                            // url immediately; finish runs again at the end, where the removal is
                            // repeated and onComplete stays blocked by the exception.
                            stat.exception = e;
                            stat.message = "downloadFile# -> {" + "url : " + url + ", path: " + path + "}";
                            finish(stat, listener);
                        } finally {
                            // A close error also becomes the task's exception, so a completed file
                            // can still be reported as a failure.
                            try {
                                if (is != null)
                                    is.close();

                                if (os != null)
                                    os.close();

                            } catch (Exception e) {
                                stat.exception = e;
                                stat.message = "downloadFile# -> {" + "url : " + url + ", path: "
                                        + path + "}";
                                finish(stat, listener);
                            }
                        }
                    }
                } else {
                    warnMsg = "You must userSetting url and path into Intent!";
                    stat.exception = new IllegalArgumentException("No url or path found in intent!");
                    publishMessage(stat, warnMsg);
                }

                // Reached by every branch except the already-downloading one.
                return finish(stat, listener);
            }

            // Removes the url from the in-flight map and, on the worker thread, calls onComplete
            // only when a file exists and no exception was recorded.
            private DownloadTask finish(DownloadTask stat, DownloadListener listener) {
                downloadingFiles.remove(url);
                if (listener != null && stat != null && stat.file != null && stat.exception == null)
                    listener.onComplete(stat);

                return stat;
            }

            private void publishStats(DownloadTask stat) {
                publishMessage(stat, null);
            }

            // Without a listener, nothing is published and the message is left unchanged. Each
            // progress event hands over the same DownloadTask instance the worker keeps updating,
            // not a snapshot.
            private void publishMessage(DownloadTask stat, String warnMsg) {
                if (listener != null) {
                    if (warnMsg != null)
                        stat.message = "" + warnMsg + " }";
                    publishProgress(stat);
                }
            }

            @Override
            protected void onPostExecute(DownloadTask stat) {
                onFinished(stat);
            }

            protected void onFinished(DownloadTask task) {

                if (listener != null) {
                    // A missing file or any recorded exception decides failure; success needs both
                    // a file and no exception.
                    if (task.file == null || task.exception != null) {
                        Throwable exception = task.exception == null ? new UnknownServiceException() : task.exception;
                        listener.onFailure(task);
                    } else
                        listener.onSuccess(task);
                }
            }

            @Override
            protected void onProgressUpdate(DownloadTask... values) {
                onUpdate(values);
            }

            protected void onUpdate(DownloadTask... values) {
                if (listener != null && values != null && values.length > 0)
                    listener.onProgress(values[0]);
            }


        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        return asyncTask;
    }

    public static AsyncTask download(final String url, final String path, final DownloadListener listener) {
        return download(url, path, 1000, listener);
    }

    /**
     * Carries one download's parameters, running statistics, message and outcome. The worker
     * thread writes it, and listeners read the same instance.
     */
    public static class DownloadTask {
        private long interval;
        private long startTime, lastDownloadedLength, lastUpdateTime,
                endTime;
        private long totalLength, downloadedLength, speed, averageSpeed;
        private boolean done;
        private String speedText, averageSpeedText;
        private String url, path;
        private String message;
        private Exception exception;

        private File file;
        private String elapsedText;

        DownloadTask(String url, String path, long interval) {
            this.interval = interval;
            this.url = url;
            this.path = path;
        }

        private void addDownloadedBytes(int delta) {
            downloadedLength += delta;
        }

        // Recomputes speeds and the progress message at most once per interval
        private boolean refreshStats() {
            boolean success = false;
            long now = System.currentTimeMillis();
            // lastUpdateTime starts at 0, so on the first call delay equals the whole clock value:
            // that refresh always fires, and its speed rounds down to the floor of 1.
            long delay = now - lastUpdateTime;
            if (success = (delay >= interval)) {
                lastUpdateTime = now;
                long deltaLength = downloadedLength - lastDownloadedLength;
                lastDownloadedLength = downloadedLength;
                // Bytes per second over the last interval. For example, 512000 bytes in 1000 ms
                // gives 512000; once done, the speed is 0.
                speed = this.done ? 0 : Math.max(deltaLength * 1000 / delay, 1);
                speedText = this.done ? 0 + "" : CommonUtils.formatFileSize(speed) + "";
                // Average bytes per second since the first byte. For example, 2000000 bytes after
                // 4000 ms gives 500000; the divisor is at least 1 to avoid dividing by zero.
                averageSpeed = downloadedLength * 1000 / Math.max(now - startTime, 1);
                averageSpeedText = CommonUtils.formatFileSize(averageSpeed) + "";
                message = buildProgressMessage();
            }
            return success;
        }

        private String buildDoneMessage() {
            return AppContext.getInstance().getResources().getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtedmsg1) + CommonUtils.formatFileSize(downloadedLength)
                    + AppContext.getInstance().getResources().getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtedmsg2) + AppContext.getInstance().getResources().getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtedmsg3) + getElapsedText()
                    + AppContext.getInstance().getResources().getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtedmsg4) + averageSpeedText + "";
        }

        private String buildProgressMessage() {
            return CommonUtils.formatFileSize(downloadedLength) + "/"
                    + CommonUtils.formatFileSize(totalLength) + AppContext.getInstance().getResources().getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtednmsg1)
                    + buildPercentText() + AppContext.getInstance().getResources().getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtednmsg2) + speedText + AppContext.getInstance().getResources().getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtednmsg3)
                    + averageSpeedText;
        }

        private String buildPercentText() {
            // A negative total, meaning the length is unknown, shows the downloaded size instead
            // of a percentage. Otherwise integer division is used, so 256 of 1024 gives "25%" and
            // 1023 of 1024 gives "99%".
            return totalLength < 0 ? CommonUtils.formatFileSize(downloadedLength)
                    : ((downloadedLength * 100) / totalLength + "%");
        }

        public File getFile() {
            return file;
        }

        public String getPath() {
            return path;
        }

        public long getTotalLength() {
            return totalLength;
        }

        public long getDownloadedLength() {
            return downloadedLength;
        }

        String getElapsedText() {
            // Computed once and cached, so it is meaningful only after markFinished sets endTime.
            // For example, 2345 ms formats as "2.345".
            if (elapsedText == null)
                elapsedText = new DecimalFormat("#.###").format((double) (endTime - startTime)
                        / 1000);
            return elapsedText;
        }

        public void markFinished() {
            done = true;
            // Reports the full reported length as downloaded. The refresh inside may be skipped if
            // it falls within the interval, but the done message replaces the progress text either
            // way.
            downloadedLength = this.totalLength;
            endTime = System.currentTimeMillis();
            refreshStats();
            message = buildDoneMessage();
        }
    }

    /**
     * A no-op listener, so callers can subclass it and override only the callbacks they need.
     */
    public static class EmptyDownloadListener implements DownloadListener {

        @Override
        public void onSuccess(DownloadTask stat) {

        }

        @Override
        public void onProgress(DownloadTask stat) {

        }

        @Override
        public void onFailure(DownloadTask task) {

        }

        @Override
        public void onStart(DownloadTask stat) {

        }

        @Override
        public void onComplete(DownloadTask stat) {

        }

    }

    /**
     * onStart and onComplete run on the worker thread; onProgress, onSuccess and onFailure run on
     * the main thread through AsyncTask.
     */
    public static interface DownloadListener {

        public void onSuccess(DownloadTask task);

        public void onProgress(DownloadTask task);

        public void onFailure(DownloadTask task);

        public void onStart(DownloadTask task);

        public void onComplete(DownloadTask task);

    }

    /**
     * Recorded as the task's exception when the same url is already being downloaded, which leads
     * to onFailure.
     */
    public static class AlreadyDownloadingException extends Exception {

    }
}
