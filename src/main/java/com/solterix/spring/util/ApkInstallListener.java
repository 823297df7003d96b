/*
 * Receives package install and removal broadcasts and takes the package name from the intent data.
 * When that name matches the package held by the ApkVerifier singleton, an install starts a new
 * check and a removal resets the verifier. In both cases the package name is sent on in a new
 * broadcast with the app's own install or uninstall action.
 */
package com.solterix.spring.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solterix.plugin.StreamPlayerLog;
import com.solterix.spring.R;
import com.solterix.spring.beta.content.ContentConstants;

public class ApkInstallListener extends BroadcastReceiver {

    public ApkInstallListener() {
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // The data is a package: URI, and its scheme-specific part is the bare package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            StreamPlayerLog.logInfo("", packageName + "-------packageName");
            // The verifier's package name may be null, so equals is called on the received name
            // instead.
            if (packageName.equals(ApkVerifier.getInstance(context.getApplicationContext()).getPackageName())) {
                ApkVerifier.getInstance(context.getApplicationContext()).startCheck();
            }
            Intent intent1 = new Intent();
            intent1.setAction(ContentConstants.installAction);
            intent1.putExtra("package", packageName);
            context.sendBroadcast(intent1);
        }
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String packageName = intent.getData().getSchemeSpecificPart();
            StreamPlayerLog.info(context.getResources().getString(R.string.string_log_util_apkinstalllistener_appinstall) + packageName + context.getResources().getString(R.string.string_log_util_apkinstalllistener_app));
            //需要对比卸载了那个包，是否是我们的应用程序
            if (packageName.equals(ApkVerifier.getInstance(context.getApplicationContext()).getPackageName())) {
                // 如果是我们的应用程序，则重置检测状态
                ApkVerifier.getInstance(context.getApplicationContext()).reset();
            }
            // The extra key here is uninstallpackage, not the package key used for installs.
            Intent intent1 = new Intent();
            intent1.putExtra("uninstallpackage", packageName);
            intent1.setAction(ContentConstants.uninstallAction);
            context.sendBroadcast(intent1);
            StreamPlayerLog.logInfo("", context.getResources().getString(R.string.string_log_util_apkinstalllistener_send));
        }
    }
}
