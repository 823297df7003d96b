/*
 * Static helpers around the package manager: a background scan of installed packages, starting the
 * system installer for an APK file, checking whether a package is installed, reading its version
 * code, and launching a package's launcher activity. Only the scan keeps state. scanThread stops a
 * second scan from starting while one runs, and cachedPackages holds the last list the scan found.
 */
package com.solterix.spring.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkUtils {
    private static Thread scanThread;

    /**
     * Starts a scan only when none is running; scanThread is cleared at the end of scanPackages,
     * so a call made during a scan is dropped and its callback never fires.
     */
    public static void startScan(final Context context, final InstalledAppsCallback callback) {
        if (scanThread == null) {
            scanThread = new Thread(() -> scanPackages(context, callback));
            scanThread.start();
        }
    }

    private static List<PackageInfo> cachedPackages = new ArrayList<>();

    /**
     * Synchronized so two replacements cannot interleave; a null list leaves the previous cache
     * untouched.
     */
    private synchronized static void cacheInstalledPackages(final List<PackageInfo> packages) {
        if (packages != null) {
            cachedPackages.clear();
            cachedPackages.addAll(packages);
        }
    }

    // 安装apk
    public static boolean installApk(Context context, File file) {
        // Returns false without side effects when the context or file is missing or the file does
        // not exist.
        if (context == null || file == null || !file.exists()) return false;
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            final Uri uri;
            // From Android 7.0 on, file: URIs cannot be handed to other apps, so the file is
            // exposed through a FileProvider whose authority is the app's package name plus
            // .fileprovider, and the installer is granted read access.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 兼容7.0
                uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(
                    uri,
                    "application/vnd.android.package-archive");
            // NEW_TASK lets the installer start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("ApkUtils", "install apk (source file may-be-broken) from " + file.getAbsolutePath(), e);
            return false;
        }
    }

    /**
     * getPackageInfo throws for an unknown package, and any exception here counts as not
     * installed.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            Log.w("ApkUtils", "isInstalled# {" + packageName + "} sameId not installed! ");
            return false;
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        try {
            final PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            // Returns -1 when the package cannot be found.
            return info.versionCode;
        } catch (Exception e) {
            Log.w("ApkUtils", "isInstalled# {?????????????????????????????????????} sameId not installed! ");
            return -1;
        }
    }


    /**
     * Runs on scanThread, so the callback is called on that background thread; scanThread is
     * cleared before the callback, which lets the callback start a new scan.
     */
    private static void scanPackages(final Context context, final InstalledAppsCallback callback) {
        final long startScanTime = System.currentTimeMillis();
        final PackageManager pm = context.getPackageManager();
        final List<PackageInfo> packages = pm.getInstalledPackages(0);
        final long scanCost = System.currentTimeMillis() - startScanTime;
        System.out.println("" + scanCost + "");
        cacheInstalledPackages(packages);
        scanThread = null;
        if (callback != null) {
            callback.complete(packages);
        }
    }

    public interface InstalledAppsCallback {
        void complete(List<PackageInfo> packageInfos);
    }

    public static void launchApp(final Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // A missing package is printed and the method returns without launching anything.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageInfo.packageName);

        PackageManager pManager = context.getPackageManager();
        List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, 0);

        // Uses the first launcher activity the package declares; if it declares none, nothing
        // starts.
        ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
        if (ri != null) {
            String packageNames = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageNames, className);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setComponent(cn);
            context.startActivity(intent);
        }
    }
}
