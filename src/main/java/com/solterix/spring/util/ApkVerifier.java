/*
 * Checks whether the installed package named by packageName was built for a fixed channel or
 * matches an expected digest, and records the outcome. startCheck validates its inputs and hands
 * off to runVerifyTask. The background task finds the installed APK and tries, in order, the
 * channel from ChannelReader, a channel marker inside the APK, and a digest of the whole file
 * compared with expectedMd5. onPostExecute copies the outcome into verified and resultCode and
 * calls onCheckFinished, which marks the check done, dismisses any dialog and fires the callback
 * once. One shared instance, reached through getInstance, is what ApkInstallListener drives.
 */
package com.solterix.spring.util;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;

/**
 * APK MD5 verify helper class.
 */
public class ApkVerifier {
    private static ApkVerifier instance;
    /**
     * Whatever Context first reaches getInstance is kept and used for channel lookups.
     */
    private Context context;
    private CheckCallback callback = null;//验证apk是否安装的接口回调
    private Dialog progressDialog = null;

    /**
     * 记录游戏检测状态
     */
    private int checkStatus = 2001;

    /**
     * 是否允许检测游戏<br>
     * 0. 不允许检测
     * 1. 允许检测
     */
    private int checkEnabled = 1;

    /**
     * 记录游戏检测结果
     */
    private int resultCode = 1002;

    /**
     * 游戏包名
     */
    private String packageName = null;
    /**
     * 期望的游戏MD5
     */
    private String expectedMd5 = null;
    /**
     * apk 是否通过验证的标识
     */
    private boolean verified = false;

    public ApkVerifier(Context context) {
        this.context = context;
        // packageManager is final and taken from the context here, before any lookup can use it.
        packageManager = context.getPackageManager();
    }

    /**
     * Lazy singleton without synchronization; once the instance exists, later Context arguments
     * are ignored.
     */
    public static ApkVerifier getInstance(Context context) {
        if (instance == null) {
            instance = new ApkVerifier(context);
        }
        return instance;
    }

    /**
     * compute md5 from a file range.
     */
    public static String computeMd5Range(final String filePath, int skip, int size) {
        // Digests bytes skip to skip+size of the file and returns them as lowercase hex. Returns
        // null if the path is not a regular file or if any open, read or digest step throws.
        final File f = new File(filePath);

        if (!f.isFile())
            return null;

        FileInputStream fs = null;

        try {
            fs = new FileInputStream(f);
            MessageDigest hash;
            hash = MessageDigest.getInstance("");
            byte[] buffer = new byte[1024 * 8];
            int len;

            fs.skip(skip);

            int total = 0;
            while ((len = fs.read(buffer)) > 0) {
                total += len;

                // total counts bytes read so far, and once it reaches size only the part of the
                // last buffer inside the range is hashed. With size 10000 and 8192-byte reads, the
                // first read hashes all 8192 bytes; the second brings total to 16384, so
                // 10000-(16384-8192)=1808 bytes are hashed. If the file ends first, only what was
                // read is hashed.
                if (total < size) {
                    hash.update(buffer, 0, len);
                } else {
                    hash.update(buffer, 0, size - (total - len));
                    break;
                }
            }
            byte[] b = hash.digest();
            return toHex(b);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Each byte is masked to 0-255 and padded to two lowercase hex digits, so 0x0A becomes 0a;
     * null or empty input returns null.
     */
    public static String toHex(final byte[] data) {
        StringBuilder sb = new StringBuilder("");
        if (data != null && data.length > 0) {
            int readBytes;
            for (int i = 0; i < data.length; i++) {
                readBytes = data[i] & 0xFF;
                String s = Integer.toHexString(readBytes);
                if (s.length() < 2) {
                    sb.append(0);
                }
                sb.append(s);
            }

            return sb.toString();
        }
        return null;
    }

    /**
     * 后台检测已安装游戏包的渠道或MD5
     */
    private void runVerifyTask(final CheckResult preResult) {
        // Runs on the shared thread pool so it can overlap other AsyncTasks, and the result comes
        // back through onPostExecute on the main thread.
        new AsyncTask<CheckResult, Void, CheckResult>() {
            @Override
            protected CheckResult doInBackground(CheckResult... params) {
                CheckResult result;
                // startCheck passes a result already holding the pending code 1001; a fresh one is
                // made only when none is given.
                if (preResult == null) {
                    result = new CheckResult();
                } else {
                    result = preResult;
                }
                String installedApkPath = findInstalledApkPath(packageName);

                System.out.println("getAnsyInstalledAPKMD5 w::" + installedApkPath);

                // No installed APK was found for the package, so the code is 1002, the same value
                // reset restores.
                if (TextUtils.isEmpty(installedApkPath)) {
                    result.resultCode = 1002;
                    result.success = false;
                    return result;
                }
                String mChannel = ChannelUtils.readChannel(context, packageName);

                // First source is the channel ChannelReader reports for the package. A non-empty
                // but different channel sets 1003 and still falls through to the other checks.
                if (!TextUtils.isEmpty(mChannel)) {
                    if (mChannel.equals("solterix")) {
                        result.verified = true;
                        result.resultCode = 1004;
                        System.out.println("mChannel::" + mChannel);
                        result.success = true;
                        return result;
                    } else {
                        result.resultCode = 1003;
                    }
                }
                // Second source is a META-INF marker entry inside the APK file itself.
                mChannel = ChannelUtils.readChannelFromApk(installedApkPath);

                if (!TextUtils.isEmpty(mChannel)) {
                    if (mChannel.equals("solterix")) {
                        result.verified = true;
                        result.resultCode = 1004;
                        System.out.println("mChannel::" + mChannel);
                        result.success = true;
                        return result;
                    }
                }
                result.resultCode = 1003;
                System.out.println("MD5 run::" + installedApkPath);
                // Last resort is a digest of the whole file compared with expectedMd5, which
                // startCheck has already required to be non-empty.
                String md5 = computeMd5OfFile(installedApkPath);
                if (!TextUtils.isEmpty(md5)) {
                    if (expectedMd5.equals(md5)) {
                        result.verified = true;
                        result.resultCode = 1004;
                        System.out.println("" + md5);
                        result.success = true;
                        return result;
                    }
                }
                // Any failure after the APK is found ends with 1003 and success false, while any
                // match ends with 1004, verified true and success true.
                result.resultCode = 1003;
                result.success = false;
                return result;
            }

            @Override
            protected void onPostExecute(CheckResult checkResult) {
                super.onPostExecute(checkResult);
                // Runs on the main thread, so the fields and the callback are updated there.
                verified = checkResult.verified;
                resultCode = checkResult.resultCode;
                onCheckFinished(checkResult.success);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onCheckFinished(boolean checkResult) {
        // The callback fires once and is then dropped, so a later check needs a callback set
        // again; anything thrown here, including by the callback, is printed and swallowed.
        try {
            dismissDialog();
            checkStatus = 2002;//检测游戏标识为已检测

            System.out.println(callback + "------CHECK_MD5_FINISH--" + checkResult);
            if (callback != null) {
                callback.onResult(checkResult);
                callback = null;
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Passes the whole file length as the range; for a missing file the isFile check in
     * computeMd5Range returns null.
     */
    public static String computeMd5OfFile(String file) {
        File f = new File(file);
        return computeMd5Range(file, 0, (int) f.length());
    }

    /**
     * The reference is cleared only when dismiss succeeds; a failed dismiss is ignored and the
     * dialog kept.
     */
    private void dismissDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {

            }
        }
    }

    private final PackageManager packageManager;

    /**
     * Lists every package, including ones flagged as uninstalled, and returns the sourceDir of the
     * first one whose name ends packageName, or null if none do. An installed name that is a
     * trailing part of the requested one, such as b.c for a.b.c, also matches. packageName must be
     * non-null.
     */
    public String findInstalledApkPath(String packageName) {
        String apkPath = null;
        final List<PackageInfo> packageInfos = packageManager
                .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

        for (final Iterator<PackageInfo> iterator = packageInfos.iterator(); iterator
                .hasNext(); ) {
            final PackageInfo packageInfo = iterator.next();
            if (packageName.endsWith(packageInfo.packageName)) {
                apkPath = packageInfo.applicationInfo.sourceDir;
                break;
            }
        }
        return apkPath;
    }

    /**
     * 重置检测状态
     */
    public void reset() {
        // Restores the starting codes and drops the callback, but leaves verified, packageName and
        // expectedMd5 as they are.
        checkEnabled = 1;
        resultCode = 1002;

        checkStatus = 2001;

        callback = null;
    }

    /**
     * 开始检测游戏包
     */
    public void startCheck() {
        // When checking is disabled the check counts as done at once, and no callback fires.
        if (checkEnabled == 0) {
            checkStatus = 2002;
            return;
        }
        checkStatus = 2001;//未检测
        // A missing packageName or expectedMd5 ends the check at once as a failure and fires the
        // callback with false.
        if (TextUtils.isEmpty(packageName)) {
            onCheckFinished(false);
            return;
        }
        if (TextUtils.isEmpty(expectedMd5)) {
            onCheckFinished(false);
            return;
        }
        // verified is cleared and the pending code 1001 set before the task starts, so readers see
        // a pending state until onPostExecute runs.
        verified = false;
        resultCode = 1001;

        CheckResult preResult = new CheckResult();
        preResult.resultCode = resultCode;
        runVerifyTask(preResult);

    }

    /**
     * Carries the outcome from the background task to onPostExecute: resultCode is 1001, 1002,
     * 1003 or 1004, verified marks a match, and success is what the callback receives.
     */
    private static class CheckResult {
        int resultCode;
        boolean verified;
        boolean success;
    }

    /**
     * May be null, as the empty check in startCheck allows.
     */
    public String getPackageName() {
        return packageName;
    }

    public interface CheckCallback {
        public void onResult(boolean result);
    }
}
