package com.solterix.spring.util.channel;

import android.content.Context;
import android.content.pm.PackageManager;

import com.meituan.android.walle.WalleChannelReader;

import java.io.File;

/**
 * 读取已安装应用或 apk 文件中 walle 写入的渠道
 */
public class ChannelReader {

    public static String getChannel(Context context, String packageName) {
        return getChannelFromApk(getApkPath(context, packageName));
    }

    /**
     * 已安装应用的 apk 路径, 未安装时为 null
     */
    public static String getApkPath(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getChannelFromApk(String apkPath) {
        return apkPath == null ? null : WalleChannelReader.getChannel(new File(apkPath));
    }
}
