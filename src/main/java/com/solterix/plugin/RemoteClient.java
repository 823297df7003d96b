package com.solterix.plugin;

import android.view.inputmethod.EditorInfo;

/**
 * 远端设备的串流客户端
 */
public interface RemoteClient {

    /**
     * 远端事件回调
     */
    interface Listener {
        void disconnect();

        void streamOn(int playerVersion);

        void streamOff();

        void resolution(int width, int height);

        void inputOn(EditorInfo editorInfo, boolean multiline);

        void inputOff();

        void installing(int progress, int status);

        boolean isStopped();

        void timeout();

        void quit();

        void clipboard(String text);
    }
}
