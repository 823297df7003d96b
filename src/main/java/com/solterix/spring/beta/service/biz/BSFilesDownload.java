/*
 * Runs as an IntentService that downloads each DownloadInfo found in an intent's "data" parcelable
 * list to its local path with OkHttp. After each item it broadcasts an intent with action ACTION,
 * carrying the item under "info" and a result code under "result", where 1 is success and -1 is
 * failure. While the service exists it listens to YWifiMonitor and flips one shared
 * Files_.PauseToken, which is handed to Files_.downloadTo, to paused whenever the reported state
 * is anything other than WIFI. Items are handled one after another on the IntentService worker
 * thread.
 */
package com.solterix.spring.beta.service.biz;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.core.content.Files_;
import com.solterix.spring.beta.content.YWifiMonitor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BSFilesDownload extends IntentService implements YWifiMonitor.ConnectionListener {
    public BSFilesDownload() {
        super(BSFilesDownload.class.getSimpleName());
    }

    public BSFilesDownload(String name) {
        super(name);
    }
    /**
     * Broadcast action for results; it equals the fully qualified class name, so receivers must
     * filter on that exact string.
     */
    public static final String ACTION = BSFilesDownload.class.getName();
    /**
     * Shared between the download on the worker thread and onWifiStateChanged; one token serves
     * every item, so a pause affects whichever download is current.
     */
    private Files_.PauseToken filesHelper = new Files_.PauseToken();


    public static class DownloadInfo implements Parcelable {
        private String url;
        private String localPath;
        private final String tag;

        /**
         * Reads url, localPath and tag in the same order writeToParcel writes them; the two must
         * change together or values land in the wrong fields.
         */
        protected DownloadInfo(Parcel in) {
            url = in.readString();
            localPath = in.readString();
            tag = in.readString();
        }

        public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
            @Override
            public DownloadInfo createFromParcel(Parcel in) {
                return new DownloadInfo(in);
            }

            @Override
            public DownloadInfo[] newArray(int size) {
                return new DownloadInfo[size];
            }
        };

        public String getUrl() {
            return url;
        }

        public String getLocalPath() {
            return localPath;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(localPath);
            dest.writeString(tag);
        }
    }

    private void handleParcelable(Parcelable p) {
        if (p instanceof DownloadInfo) {
            download((DownloadInfo) p);
        }
    }

    /**
     * Reports -1 when url or path is empty, and 1 without downloading when a file already exists
     * at the path, whose contents are not checked. Otherwise it reports 1 or -1 depending on
     * whether any exception was caught; e.g. a 404 reply throws at the isSuccessful check and ends
     * as -1.
     */
    private void download(DownloadInfo dInfo) {
        if (dInfo == null) {return;}
        String url = dInfo.getUrl();
        String p = dInfo.getLocalPath();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(p)) {
            sendResult(dInfo, -1);
            return;
        }
        if (new File(p).exists()) {
            sendResult(dInfo, 1);
            return;
        }
        // A new client is built for each item, so downloads share no connection pool.
        OkHttpClient client = new OkHttpClient();
        InputStream is = null;
        Exception error = null;
        try {
            Request.Builder req = new Request.Builder();
            req.url(url);
            Request request = req.get().build();
            Call call = client.newCall(request);
            Response response = call.execute();
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            is = response.body().byteStream();
            // contentLength() is -1 when the server sends no length, and that value is passed on
            // unchanged.
            Files_.downloadTo(is, response.body().contentLength(), new File(p), filesHelper);
        } catch (Exception e) {
            error = e;
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ignored) {
                // A failure while closing the stream also turns the result into -1, even when the
                // copy itself finished.
                error = ignored;
                ignored.printStackTrace();
            }
        }
        if (error != null) {
            sendResult(dInfo, -1);
        } else {
            sendResult(dInfo, 1);
        }
    }

    /**
     * The DownloadInfo goes back as a Parcelable extra so a receiver can match the result to its
     * request.
     */
    private void sendResult(DownloadInfo dInfo, int code) {
        Intent result = new Intent();
        result.setAction(ACTION);
        result.putExtra("info", dInfo);
        result.putExtra("result", code);
        sendBroadcast(result);
    }

    @Override
    public void onWifiStateChanged(YWifiMonitor.CSTATE newState) {
        // Pauses on every state except WIFI and resumes as soon as WIFI is reported.
        filesHelper.setPaused(newState != YWifiMonitor.CSTATE.WIFI);
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and removed in onDestroy, so the callbacks reach this service only while
        // it exists.
        YWifiMonitor.getMonitor().addCallback(this);
    }

    @Override
    public void onDestroy() {
        YWifiMonitor.getMonitor().removeCallback(this);
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // getParcelableArrayListExtra yields null when "data" is absent; entries that are not
        // DownloadInfo are ignored by handleParcelable.
        if (null != intent) {
            ArrayList<? extends Parcelable> dList = intent.getParcelableArrayListExtra("data");
            CommonUtils.forEachNonNull(dList, p -> handleParcelable((Parcelable) p));
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
