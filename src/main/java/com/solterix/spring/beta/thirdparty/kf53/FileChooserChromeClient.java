/*
 * Forwards WebView file-chooser requests to a callback given at construction, so the hosting
 * activity decides how files are picked.
 */
package com.solterix.spring.beta.thirdparty.kf53;

import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FileChooserChromeClient extends WebChromeClient {

    /**
     * An implementer returns true when it will answer filePathCallbacks itself.
     */
    public interface FileChooserCallback {
        public boolean onFileChooser(WebView view, ValueCallback<Uri[]> filePathCallbacks,
                                     FileChooserParams fileChooserParams);

    }

    private FileChooserCallback callback;

    public FileChooserChromeClient(FileChooserCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallbacks,
                                     FileChooserParams fileChooserParams) {
        Log.i("---1","111");
        // The callback's answer goes straight back to the WebView; the callback passed to the
        // constructor must not be null.
        return callback.onFileChooser(view, filePathCallbacks, fileChooserParams);
    }
}
