/*
 * Reads an app's distribution channel in one of two ways: through ChannelReader, or by scanning an
 * APK's zip entries for a META-INF/pdchannel_ marker whose suffix is the channel. The
 * isChannelMatched methods try the APK-entry source first and ChannelReader second, and return
 * true on the first one that equals the expected value.
 */
package com.solterix.spring.util;

import android.content.Context;

import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.util.channel.ChannelReader;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道工具
 */

public class ChannelUtils {

    public static String readChannel(final Context context, final String packageName) {
        return ChannelReader.getChannel(context, packageName);
    }

    public static String readChannelFromApk(final String apkPath) {
        if (CommonUtils.isAnyEmpty(new String[]{})) return "";
        String channel = null;
        ZipFile zipfile = null;
        try {
            // Entries are scanned in zip order, and the first name containing the marker gives the
            // channel with the marker text removed, so META-INF/pdchannel_abc yields abc. The
            // result is null when no entry matches or the file cannot be opened.
            zipfile = new ZipFile(apkPath);
            final Enumeration<? extends ZipEntry> entries = zipfile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();

                System.out.println("" + entryName);
                if (entryName.contains("META-INF/pdchannel_")) {
                    channel = entryName.replace("META-INF/pdchannel_", "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The zip is closed in every case, including after an IOException.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return channel;

    }

    public static String readChannelFromInstalledApk(final Context context,
                                                     final String appPackage) {
        final String apkPath = ChannelReader.getApkPath(context, appPackage);
        return readChannelFromApk(apkPath);
    }

    /**
     * Each source is compared through CommonUtils.equalsSafe, and a match from either one is
     * enough.
     */
    public static boolean isChannelMatched(final Context context, final String appPackage) {
        String channel = readChannelFromInstalledApk(context, appPackage);
        if (CommonUtils.equalsSafe(channel, "")) {
            return true;
        }

        channel = readChannel(context, appPackage);
        if (CommonUtils.equalsSafe(channel, "")) {
            return true;
        }
        return false;
    }

    /**
     * Same two-step test for an APK path, using ChannelReader's file-based reader as the second
     * source.
     */
    public static boolean isChannelMatchedAtPath(final Context context, final String path) {
        String channel = readChannelFromApk(path);
        if (CommonUtils.equalsSafe(channel, "")) {
            return true;
        }

        channel = ChannelReader.getChannelFromApk(path);
        if (CommonUtils.equalsSafe(channel, "")) {
            return true;
        }
        return false;
    }
}
