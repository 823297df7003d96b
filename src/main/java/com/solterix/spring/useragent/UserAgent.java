/*
 * Builds a slash-separated user-agent string from a fixed product token, versionName_versionCode
 * from the app package info, then Android, the OS release, the device model and the app's unique
 * id.
 */
package com.solterix.spring.useragent;

import android.os.Build;

import com.solterix.spring.AppContext;

public class UserAgent {

    public static String buildUserAgent(AppContext context) {
        StringBuilder sb = new StringBuilder();
        sb.append("YPGame.NET");
        sb.append("/"+context.getAppPackageInfo().versionName+"_" + context.getAppPackageInfo().versionCode);
        sb.append("/Android");
        sb.append("/" + Build.VERSION.RELEASE);
        sb.append("/" + Build.MODEL);
        sb.append("/" + context.getUniqueId());
        return sb.toString();
    }
}
