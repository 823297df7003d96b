/*
 * Stand-in for the hjq toast library (not served), under the name its callers use: a(Application)
 * once at start, then a(text) or a(string resource) shows the text as an Android Toast on the main
 * thread, replacing the one still shown.
 */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class g {

    private static Application application;
    private static Toast toast;

    public static void a(Application app) {
        application = app;
    }

    public static void a(int resId) {
        a(application.getText(resId));
    }

    public static void a(final CharSequence text) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
            toast.show();
        });
    }
}
