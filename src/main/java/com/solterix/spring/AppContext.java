/*
 * Sets up the application at process start. Analytics and the channel are set up on the main
 * thread, and then a background task gives its thread a Looper and configures downloads, HTTP,
 * push, an installed-package scan and app info. Meanwhile the main thread restores the stored
 * login into userId and loggedIn and runs the version updater. Preference access goes through
 * ConfigStore, which uses the static instance, so it works only after onCreate sets it.
 */
package com.solterix.spring;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.lzy.okgo.d.b;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.solterix.spring.app.ToastApplication;
import com.solterix.spring.bean.User;
import com.solterix.spring.beta.content.CloneDetector;
import com.solterix.spring.beta.content.PushManager;
import com.solterix.spring.beta.content.RunnableTask;
import com.solterix.spring.beta.content.StorageDirs;
import com.solterix.spring.beta.content.YWifiMonitor;
import com.solterix.spring.beta.content.app.AppInfo;
import com.solterix.spring.beta.content.app.ChannelConfig;
import com.solterix.spring.beta.network.download.DownloadManager;
import com.solterix.spring.beta.version.VersionUpdater;
import com.solterix.spring.useragent.UserAgent;
import com.solterix.spring.util.ApkUtils;
import com.solterix.core.common.log.Logger;
import com.solterix.spring.util.PrefUtils;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;
import java.util.UUID;

/**
 * Application subclass. onCreate does the synchronous setup, then hands the rest to a background
 * task through startInit. instance is null until onCreate runs.
 */
public class AppContext extends ToastApplication {

    private static AppContext instance;

    /**
     * Set only by restoreLogin and cleared by clearLogin, so it is null whenever loggedIn is
     * false.
     */
    private String userId;
    private boolean loggedIn;

    public static int maxRetries = 3;

    public boolean enabled = true;

    private void initAll(long startAt) {
        // Gives the worker thread a message queue for any code here that needs a Looper.
        // Looper.loop at the end blocks the thread while it serves that queue, so every setup step
        // must come before it.
        Looper.prepare();
        initDownloader();
        // Times count from startAt, which is taken on the main thread in startInit, so they
        // include the wait before the task ran; for example, startAt 1000 and a step ending at
        // 1250 logs 250ms.
        Log.e("YPST -> ", "BaseApplication onCreate#init##initDownLoadFolder : " + (System.currentTimeMillis() - startAt) + "ms");
        Log.e("YPST -> ", "BaseApplication onCreate#init##KJLoger : " + (System.currentTimeMillis() - startAt) + "ms");
        Logger.enabled = false;
        initHttp();
        Log.e("YPST -> ", "BaseApplication onCreate#init##initHttpUtils : " + (System.currentTimeMillis() - startAt) + "ms");
        PushManager.init(this);
        Log.e("YPST -> ", "BaseApplication onCreate#init##JGPusher : " + (System.currentTimeMillis() - startAt) + "ms");
        loadApkInfos();
        Log.e("YPST -> ", "BaseApplication onCreate#init##loadAPKInfos : " + (System.currentTimeMillis() - startAt) + "ms");
        AppInfo.init(this);
        Log.e("YPST -> ", "BaseApplication onCreate#init##YpEnvironment : " + (System.currentTimeMillis() - startAt) + "ms");
        Looper.loop();
    }

    private void onUserLoaded(User user) {
    }

    private void onListLoaded(List list) {
        CloneDetector.isCloneEnvironment(this, list);
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext ins() {
        return instance;
    }

    private void initStats() {
        VersionUpdater.updateIfNeeded();
    }

    private void startInit() {
        long startAt = System.currentTimeMillis();
        // The Wi-Fi monitor is registered on the calling thread without waiting for initAll, and
        // onTerminate unregisters it.
        RunnableTask.Companion.execute(() -> {
            initAll(startAt);
        });

        YWifiMonitor.register(this);
    }

    private void initHttp() {
        com.lzy.okhttputils.a_2.a(this);

        new HttpHeaders().setUserAgent(UserAgent.buildUserAgent(this)); // 设置请求的UA
        new HttpParams().put("plat", "1");
    }

    private void initDownloader() {
        com.lzy.okgo.a_2.a(this);
        com.lzy.okgo.a_2.a().b("YP");
        DownloadManager mDownloadManager = DownloadManager.getInstance();
        // The directory passed to b.a is read back from the manager after it is set.
        mDownloadManager.setDirectory(StorageDirs.getDownloadDir());
        b.a(mDownloadManager.getDirectory());
    }

    private void restoreLogin() {
        final User user = loadUser();
        onUserLoaded(user);

        // loadUser never returns null, and getPref yields an empty string for a missing key, so a
        // missing uid reaches the else branch through the length check: uid "" gives length 0 and
        // clears the login.
        if (user != null && user.getId() != null && user.getId().length() > 0) {
            loggedIn = true;
            this.userId = user.getId();
        } else {
            clearLogin();
        }
    }

    private void loadApkInfos() {
        // Scan results arrive through the callback and are handed to onListLoaded.
        ApkUtils.startScan(this, list -> onListLoaded(list));
    }

    /**
     * Returns an empty string, not null, when the key is absent.
     */
    public String getPref(String key) {
        return ConfigStore.getInstance(this).getString(key);
    }

    public void putPref(String key, String value) {
        ConfigStore.getInstance(this).putString(key, value);
    }

    public void removePrefs(final String... args) {
        ConfigStore.getInstance(this).removeKeys(args);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // during startup.
        MultiDex.install(base);
    }

    public String getUniqueId() {
        String uniqueId = getPref("APP_UNIQUEID");
        // An absent or empty stored id yields a new random UUID, which is saved so that later
        // calls return the same value.
        if (CommonUtils.isNullOrEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
            putPref("APP_UNIQUEID", uniqueId);
        }

        return uniqueId;
    }

    public PackageInfo getAppPackageInfo() {
        PackageInfo pi = null;
        try {
            PackageManager pm = getPackageManager();
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        // Never returns null: when the package lookup fails, an empty PackageInfo with default
        // fields, such as versionCode 0 and a null versionName, is returned.
        if (pi == null) {
            pi = new PackageInfo();
        }
        return pi;
    }

    public User loadUser() {
        // Always builds a new User, whose fields are empty strings for keys that were never
        // stored.
        User localUser = new User();
        localUser.setId(getPref("account.uid"));
        localUser.setName(getPref("account.name"));
        localUser.setToken(getPref("account.token"));
        return localUser;
    }

    public void clearLogin() {
        this.userId = null;
        this.loggedIn = false;
        // Writing null through PrefUtils is what clears the values getPref returns, while the
        // removePrefs call after it only edits ConfigStore's properties file.
        PrefUtils.setPrefString(this, "account.uid", null);
        PrefUtils.setPrefString(this, "account.name", null);
        PrefUtils.setPrefString(this, "account.token", null);
        removePrefs("account.uid", "account.name", "account.token");
    }

    //application 启动时
    @Override
    public void onCreate() {
        // instance must be set before restoreLogin, because ConfigStore reads and writes prefs
        // through getInstance().
        super.onCreate();
        long startAt = System.currentTimeMillis();
        instance = this;

        UMConfigure.init(this, "YOUR_UMENG_APPKEY", ChannelConfig.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);

        Log.e("YPST -> ", "BaseApplication onCreate#MobclickAgent : " + (System.currentTimeMillis() - startAt) + "ms");

        ChannelConfig.loadChannel();

        Log.e("YPST -> ", "BaseApplication onCreate#loadYpChannelName : " + (System.currentTimeMillis() - startAt) + "ms");

        // The background setup starts here and runs alongside restoreLogin and initStats, which
        // stay on the main thread.
        startInit();

        Log.e("YPST -> ", "BaseApplication onCreate#init : " + (System.currentTimeMillis() - startAt) + "ms");

        restoreLogin();
        Log.e("YPST -> ", "BaseApplication onCreate#initLogin : " + (System.currentTimeMillis() - startAt) + "ms");
        initStats();
        Log.e("YPST -> ", "BaseApplication onCreate : " + (System.currentTimeMillis() - startAt) + "ms");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        YWifiMonitor.unregister(this);
    }

}
