/*
 * Application subclass that stores the application context in static fields during onCreate and
 * offers static toast helpers built on it. Each text helper funnels into showToast(String, int,
 * int, int). On Huawei devices that method passes the text to g.a. Elsewhere it inflates the
 * view_toast layout with an optional icon, places it by gravity and drops identical text repeated
 * within two seconds. showSystemToast instead reuses one shared platform Toast. The resource-id
 * helpers and the non-Huawei path read the stored context, so they depend on onCreate having run.
 */
package com.solterix.spring.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.g;
import com.solterix.core.app.CoreApplication;
import com.solterix.spring.R;

/** 
 * @desc   toast全局问题
 */

@SuppressLint("InflateParams")
public class ToastApplication extends CoreApplication{

 private static boolean sdkAtLeast9;

 /**
  * Created on the first non-Huawei showSystemToast call with that call's context, then reused with
  * new text and duration, so rapid calls update one toast instead of stacking.
  */
 private static Toast toast = null;

 static {
 if (Build.VERSION.SDK_INT >= 9) {
 sdkAtLeast9 = true;
 }
 }

    public static void showToast(String text) {
        ToastApplication.showToast(text, Toast.LENGTH_LONG, 0, Gravity.BOTTOM);
    }

    public static void showToast(int resId) {
        ToastApplication.showToast(resId, Toast.LENGTH_LONG, 0);
    }

    public static void showToast(int resId, int duration, int icon) {
        ToastApplication.showToast(resId, duration, icon, Gravity.BOTTOM);
    }

    public static void showToast(int resId, int duration, int icon, int gravity) {
        // Needs onCreate to have run, because getApplicationInstance reads appContext, which is set there.
        String phrase = getApplicationInstance().getString(resId);
        showToast(phrase, duration, icon, gravity);
    }

    public static void showSystemToast(Context context, String message, int duration) {
        if (isHuawei()) {
            g.a(message);
        } else {
            if (toast == null) {
                toast = Toast.makeText(context, message, duration);
            } else {
                toast.setText(message);
                toast.setDuration(duration);
            }
            toast.show();
        }
    }

    public static void showToast(String text, int duration, int icon, int gravity) {
        // The Huawei branch passes the text on with no empty check and no repeat suppression.
        if (isHuawei()) {
            g.a(text);
            Log.e("xqz华为toast","显示show");
        } else {
            Log.e("xqz非华为toast","显示show");
            // Null or empty text shows nothing and leaves the repeat state untouched.
            if (text == null || text.equalsIgnoreCase("")) {
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();

            // 重复toast控制：相同内容2秒内不重复显示
            if (text.equalsIgnoreCase(lastToastText) && Math.abs(currentTimeMillis - lastToastTime) <= 2000) {
                // Comparison ignores case: after "Saved" at 1000 ms, "saved" at 2500 ms is dropped
                // and at 3100 ms shown; a dropped toast does not restart the window.
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(getApplicationInstance());
            View layout = inflater.inflate(R.layout.view_toast, null);
            TextView textView = layout.findViewById(R.id.title_tv);
            if (textView != null) {
                textView.setText(text);
            }

            ImageView imageView = layout.findViewById(R.id.icon_iv);
            // Icon 0 means no icon; otherwise the image view is made visible, and with icon 0 it
            // keeps the visibility set in the layout.
            if (icon != 0 && imageView != null) {
                imageView.setImageResource(icon);
                imageView.setVisibility(View.VISIBLE);
            }
            Toast toast2 = new Toast(getApplicationInstance());
            toast2.setView(layout);

            // Centred toasts sit exactly in the middle; any other gravity gets a 35-pixel vertical
            // offset from that edge.
            if (gravity == Gravity.CENTER) {
                toast2.setGravity(gravity, 0, 0);
            } else {
                int yOffset = 35;
                toast2.setGravity(gravity, 0, yOffset);
            }
            toast2.setDuration(duration);
            toast2.show();
            // Recorded only after a toast is shown, so the two-second window runs from the last
            // visible toast.
            lastToastText = text;
            lastToastTime = System.currentTimeMillis();
        }
    }

    public static void showLongToast(String text) {
        ToastApplication.showToast(text, Toast.LENGTH_LONG, 0, Gravity.BOTTOM);
    }

    public static void showShortToast(String text) {
        ToastApplication.showToast(text, Toast.LENGTH_SHORT, 0, Gravity.BOTTOM);
    }

    private static int mainThreadId;
    private static Handler mainHandler;
    private static ToastApplication instance;

    private static long lastToastTime;// 记录最后一次Toast发送的时间

    private static String lastToastText = "";

    // 静态变量引用Context做一个共享
    static Context appContext;
    static Resources appResources;

    private static String prefName = "creativelocker.pref";

    private static String lastRefreshPrefName = "last_refresh_time.pref";


    /**
     * Casts the stored application context back to this class; it is null until onCreate assigns
     * it.
     */
    public static synchronized ToastApplication getApplicationInstance() {
        return (ToastApplication) appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isHuawei() {
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        g.a(this);
        long ms = System.currentTimeMillis();
        // Set early in onCreate, because every toast helper reads appContext through getApplicationInstance.
        appContext = getApplicationContext();
        appResources = appContext.getResources();
        instance = this;
        mainThreadId = android.os.Process.myTid();
        // Created on the thread running onCreate, so the handler posts to that thread's looper.
        mainHandler = new Handler();


        Log.e("YPST -> ", "BaseApplication onCreate : " + (System.currentTimeMillis() - ms) + "ms");
    }

}
