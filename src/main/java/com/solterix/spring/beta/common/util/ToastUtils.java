/*
 * Shows short toasts from a resource id or text, routing each one through either g.a or the
 * platform Toast. The choice depends on AppContext.isHuawei() at the moment of each call. The show
 * overloads check their input and then delegate to showToast, which makes that choice.
 */
package com.solterix.spring.beta.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.hjq.toast.g;
import com.solterix.spring.AppContext;

public class ToastUtils {

    public static void show(Context context, int resId) {
        if (CommonUtils.hasNull()) return;
        showToast(context, resId);
    }

    @SuppressLint("ShowToast")
    public static void show(Context context, CharSequence msg) {
        // Empty text is dropped without showing a toast.
        if (CommonUtils.hasNull() || CommonUtils.isNullOrEmpty(msg.toString())) return;
        showToast(context, msg);
    }

    public static void show(Context context, CharSequence text, int duration) {
        if (CommonUtils.hasNull()) return;
        showToast(context, text);
    }

    public static void showToast(Context context, int resId) {
        // When AppContext.isHuawei() is true the id goes to g.a; otherwise it goes to a platform
        // Toast with LENGTH_SHORT. The context is used only on that platform path.
        if (AppContext.isHuawei()) {
            g.a(resId);
        } else {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
    public static void showToast(Context context, CharSequence msg) {
        if (AppContext.isHuawei()) {
            g.a(msg);
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
