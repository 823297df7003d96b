/*
 * Decides once per process whether the app runs inside an app-cloning host and keeps the answer in
 * a static Boolean. The checks run in order. First, the files and resource paths are searched for
 * any package in the clone list, and the running package name is compared with the expected one.
 * Next, the files path is checked for a repeated "com." prefix. Last, the uid comparison runs: the
 * uid the package manager gives for this package must equal this process's uid, and no other
 * listed package may share it. Any check that fires ends the search with true.
 */
package com.solterix.spring.beta.content;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.solterix.spring.beta.common.util.CommonUtils;

import java.util.List;

/**
 * 获得是否为克隆应用环境，建议缓存结果
 */
public class CloneDetector {

    /**
     * Stays null until the first call; later calls return it without checking again, even with a
     * different context or package list. A null context leaves it false.
     */
    private static Boolean cloneCheckResult;

    private static String packagePrefix = "com.";
    private static String appPackage = "com.solterix.spring";

    /**
     * myUid starts at -1 and otherUid at 0, so a failed package lookup always compares unequal and
     * counts as a different uid.
     */
    private static boolean isSameUid(@NonNull final Context context, @NonNull final String pkgName) {
        int myUid = -1;
        int otherUid = 0; // 找不到包时保持0, 判断为不一样
        try {
            myUid = context.getApplicationInfo().uid;
            otherUid = context.getPackageManager().getApplicationInfo(pkgName, 1).uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return myUid == otherUid;
    }

    private static final String[] clonePackages = new String[] {
            "com.shenqi.duokai",
            "com.lbe.parallel",
            "com.beike.magic",
            "com.boly.jyelves",
            "com.doubleopen.wxskzs",
            "com.doubleopen.wxfssk",
            "com.droid_clone.master",
            "com.excelliance.dualaid",
            "com.godinsec.godinsec_private_space",
            "com.pomelo.doublebox",
            "com.qihoo.magic",
            "com.sheep.multplugin01"
    };

    public static boolean isCloneEnvironment(final Context context, final List<PackageInfo> allPackageInfo) {

        if (cloneCheckResult == null) {
            // Set to false before any check, so an exception in the path checks still leaves a
            // definite result and the uid checks run.
            cloneCheckResult = false;
            System.out.println("Pavi s-01 " + (CommonUtils.isEmpty(allPackageInfo) ? "empty" : allPackageInfo.size()));
            if (context != null) {
                try {

                    final String syspath = CommonUtils.nullToEmpty(context.getApplicationContext().getFilesDir().getAbsolutePath());

                    System.out.println("Pavi s-01" + "sy" + "sp" + "at" + "h " + syspath);
                    final String respath = CommonUtils.nullToEmpty(context.getApplicationContext().getPackageResourcePath());
                    final String actualPackageName = CommonUtils.nullToEmpty(context.getPackageName());
                    // check suspicious directory
                    final String partialPackagePrefix = packagePrefix;
                    // The package-name test sits inside the loop, so a running name other than
                    // appPackage is caught on the first pass whatever the paths hold.
                    for (final String pkg: clonePackages) {
                        if (syspath.contains(pkg) || respath.contains(pkg)) {
                            cloneCheckResult = true;
                            break;
                        } else if (!actualPackageName.equals(appPackage)) {
                            cloneCheckResult = true;
                            break;
                        }
                    }
                    if (!cloneCheckResult) {
                        // Both calls return -1 when "com." is absent. They differ only when it
                        // occurs at least twice, for example a files path under one package that
                        // also holds "com.solterix.spring".
                        if (syspath.indexOf(partialPackagePrefix) != syspath.lastIndexOf(partialPackagePrefix)) {
                            cloneCheckResult = true; // package prefix appears more than once in the files path
                        }
                    }
                } catch (Exception e) {
                    Log.e("", "", e);
                }
                if (!cloneCheckResult) {
                    // judge with uid
                    final String actualPkgnameByUid = context.getPackageName();
                    // This only fails when the package manager's uid for the running package
                    // differs from this process's uid, or when the lookup throws.
                    if (!isSameUid(context, actualPkgnameByUid)) cloneCheckResult = true;
                    else if (!CommonUtils.isEmpty(allPackageInfo)) {
                        // Any other listed package that shares this app's uid marks a clone;
                        // entries equal to appPackage and null entries are skipped, with one
                        // package lookup per entry.
                        for (final PackageInfo pkgInfo: allPackageInfo) {
                            if (pkgInfo != null &&
                                    !CommonUtils.equalsSafe(appPackage, pkgInfo.packageName) && // filter self
                                    isSameUid(context, pkgInfo.packageName)) {
                                cloneCheckResult = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        System.out.println("Pavi s-1 " + cloneCheckResult);
        return cloneCheckResult;
    }
}
