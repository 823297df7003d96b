/*
 * Stand-in for ShareSDK (not served): share and WeChat/QQ sign-in need those apps and their
 * servers, which are not here. So authorize, showUser and share each answer the listener set at
 * the time of the answer, later on the main thread, with onError (the platform is not available);
 * there is no signed-in account to remove.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class Platform {

    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener platformActionListener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return new PlatformDb();
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.platformActionListener = listener;
    }

    public void authorize() {
        answerUnavailable(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        answerUnavailable(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        answerUnavailable(ACTION_SHARE);
    }

    public void removeAccount(boolean removeCookie) {
    }

    private void answerUnavailable(final int action) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (platformActionListener != null) {
                platformActionListener.onError(this, action, new IllegalStateException(name + " is not available"));
            }
        });
    }

    public static class ShareParams {
        public String title;
        public String titleUrl;
        public String text;
        public String url;
        public String imageUrl;
        public Bitmap imageData;
        public int shareType;
        public String wxUserName;
        public String wxPath;
        public int wxMiniProgramType;
    }
}
