/*
 * Wrappers around Android system services. A typed getSystemService returns null for a missing
 * context, an empty name or a service of the wrong type. A launcher query lists non-system apps
 * with one entry per package. Nested helpers use the typed lookup for the clipboard and the soft
 * keyboard and do nothing when it returns null, so direct callers of the lookup must handle null
 * themselves.
 */
package com.solterix.spring.beta.content;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.inputmethod.InputMethodManager;

import com.solterix.core.common.log.Logger;
import com.solterix.spring.beta.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 系统服务助手类
 */
public class SystemServices {

    /**
     * The runtime type is checked with isInstance before the cast, so a class that does not match
     * gives null instead of a ClassCastException; isInstance is also false for a null service.
     */
    @Nullable
    public static <T> T getSystemService(@NonNull final Context context, @NonNull final String serviceName,
                                                               @NonNull final Class<T> serviceClass) {
        final Object service = context != null && !CommonUtils.isNullOrEmpty(serviceName) ? context.getSystemService(serviceName) : null;
        return serviceClass != null && serviceClass.isInstance(service) ? serviceClass.cast(service) : null;
    }

    /**
     * 获取手机里所有可启动的非系统应用
     * @param context context
     * @return 应用信息列表
     */
    public static List<ResolveInfo> getLaunchableApps(final Context context) {
        final long time = System.currentTimeMillis();
        final Intent mainIntent = new Intent(android.content.Intent.ACTION_MAIN);
        mainIntent.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> originalApps = pm.queryIntentActivities(mainIntent, 0);

        Logger.debug("BSPackage:: ", "get all packages(" + originalApps.size()
                + ") resolve info cast " + (System.currentTimeMillis() - time) + "ms");

        // remove duplicate package
        final List<ResolveInfo> apps = new ArrayList<>();
        // The set keeps only the first launcher entry seen for each package, so an app with two
        // launcher activities appears once.
        final Set<String> pns = new HashSet<>();
        for (final ResolveInfo ri: originalApps) {
            if (ri == null || ri.activityInfo == null || ri.activityInfo.applicationInfo == null) continue;
            int appFlags =  ri.activityInfo.applicationInfo.flags;
            // Apps carrying FLAG_SYSTEM are skipped, and updated system apps carry it too, so they
            // are skipped as well.
            if((appFlags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) continue;

            if (pns.contains(ri.activityInfo.applicationInfo.packageName)) continue;
            pns.add(ri.activityInfo.applicationInfo.packageName);
            apps.add(ri);
        }
        return apps;
    }

    /**
     * 剪贴板相关助手类
     */
    public static class ClipboardHelper {

        @Nullable
        public static ClipboardManager getClipboardManager(@NonNull final Context context) {
            return getSystemService(context, Context.CLIPBOARD_SERVICE, ClipboardManager.class);
        }

        /**
         * Does nothing when no clipboard service is found; lable becomes the description of the
         * new clip.
         */
        public static void copyText(@NonNull final Context context,
                                    @NonNull final String lable, @NonNull final String text) {
            ClipboardManager clipboard = getClipboardManager(context);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(lable, text);
                clipboard.setPrimaryClip(clip);
            }
        }

        @Nullable
        public static String getClipboardText(@NonNull final Context context) {
            ClipboardManager clipboard = getClipboardManager(context);
            // Returns null when there is no clip or the clip has no items; only the first item is
            // read.
            if (clipboard == null || !clipboard.hasPrimaryClip() || clipboard.getPrimaryClip().getItemCount() == 0) {
                return null;
            }
            // coerceToText also turns URI and intent items into text, so clips that are not plain
            // text still give a string.
            CharSequence text = clipboard.getPrimaryClip().getItemAt(0).coerceToText(context);
            return text == null ? null : text.toString();
        }
    }

    public static class InputMethodHelper {

        @Nullable
        public static InputMethodManager getInputMethodManager(@NonNull final Context context) {
            return getSystemService(context, Context.INPUT_METHOD_SERVICE, InputMethodManager.class);
        }

        /**
         * Uses the decor view's window token, so the keyboard is hidden for the whole window
         * without needing the focused view; activity must be non-null and have a window.
         */
        public static void hideKeyboard(final Activity activity) {
            InputMethodManager manager = getInputMethodManager(activity);
            //Hide keyboard
            if (manager != null) {
                manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(),0);
            }
        }
    }
}
