/*
 * Runs the home screen's start-up work through a single lazily created instance. showHomeDialogs
 * starts these steps in order: the update check, the account refresh, the layer dialog, the
 * web-cache activity lookup, the device-config load and web-app cache preparation. Each step is a
 * separate asynchronous request or call. The announcement list is requested only once the update
 * check ends: on failure, when there is no new version, or when the update dialog is dismissed.
 * Device-config results go into public static fields that the remind receivers read later.
 */
package com.solterix.spring.beta.biz.home;

import android.app.Activity;
import android.content.DialogInterface;

import com.solterix.spring.R;
import com.solterix.spring.bean.EventBusBean;
import com.solterix.spring.beta.biz.activity.v2.AcV2AnmtSet;
import com.solterix.spring.beta.biz.activity.v2.AcV2Home;
import com.solterix.spring.beta.biz.dialog.FourYearsDialog;
import com.solterix.spring.beta.biz.dialog.UpdateDialog;
import com.solterix.spring.beta.biz.fragment.v2.AccountFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.biz.mdata.bean.BnActivityWebCacheItem;
import com.solterix.spring.beta.biz.mdata.bean.BnDeviceConfig;
import com.solterix.spring.beta.biz.mdata.bean.BnSendboxLayer;
import com.solterix.spring.beta.biz.mdata.bean.BnV1Update;
import com.solterix.spring.beta.biz.mdata.bean.BnV2AnmtBrief;
import com.solterix.spring.beta.biz.view.CvV2HomeBottomBar;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.content.ContentConstants;
import com.solterix.spring.beta.content.WebAppCache;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.network.http.JsonCallback;
import com.solterix.spring.beta.network.http.JsonCallback2;
import com.solterix.spring.beta.service.api.ActivityApi;
import com.solterix.spring.beta.service.api.AppUpgradeApi;
import com.solterix.spring.beta.service.api.DeviceApi;
import com.solterix.spring.beta.service.api.InfoApi;
import com.solterix.spring.beta.service.biz.ApkCleaner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeStartupManager {
    /**
     * Set once a refreshed account arrives; because the instance lives for the whole process,
     * later checkAccountInfo calls skip the refresh from then on.
     */
    private boolean accountLoaded;
    /**
     * Minutes between free-device reminders, written by loadDeviceConfig; FreeDeviceRemindReceiver
     * schedules a reminder only while this is above zero.
     */
    public static int globalRate;
    public static int flowRate;
    public static boolean isFreeDeviceRunning;
    public static int tiyanNum;
    /**
     * Kept so that a second update response does not open another dialog while the first is still
     * showing.
     */
    private UpdateDialog updateDialog;

    private HomeStartupManager() {
    }

    /**
     * The holder class is initialised by the JVM only on first access, so the instance is created
     * once, on the first call.
     */
    public static HomeStartupManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final HomeStartupManager instance = new HomeStartupManager();
    }

    /**
     * Does nothing for a logged-out user; otherwise the response both updates the behaviour cache
     * and may open the announcement screen.
     */
    private void loadAnnouncements(Activity context) {
        if (!AccountDelegate.isLoggedIn()) {
            return;
        }
        InfoApi.getNoticeInfo(new JsonCallback<BnV2AnmtBrief>(BnV2AnmtBrief.class, false) {

            // Filled during parsing, which runs before onHandledSuccess on the same callback
            // object, so the success step can read the batch time.
            long newest_time = 0;

            @Override
            protected List<BnV2AnmtBrief> onCustomParssingArray(String rawArrayStr) throws JSONException {
                // The body is an object rather than a bare array: "notice" holds the list, "time"
                // the batch time and "loadtips" a tips string. A missing "notice" becomes "[]",
                // giving an empty list.
                JSONObject object = new JSONObject(rawArrayStr);
                JSONArray noticeArray = object.optJSONArray("notice");
                newest_time = object.optLong("time");
                ContentConstants.noticeTipsJson = object.optString("loadtips");
                String newArrayStr = noticeArray == null ? "[]" : noticeArray.toString();
                return super.onCustomParssingArray(newArrayStr);
            }

            @Override
            public void onFailure(Exception e, int statusCode, String rawJson) {
            }

            @Override
            public void onHandledSuccess(List<BnV2AnmtBrief> beans) {
                ArrayList<BnV2AnmtBrief> toShow = new ArrayList<>();
                CacheFactory.BehaviorCacheHandle handle = CacheFactory.getBehaviorCache();
                {
                    // Replaces the stored set of all announcement ids with the non-null ids of
                    // this response.
                    List<String> allAnnouncementIds = new ArrayList<>();
                    for (BnV2AnmtBrief bean: beans) {
                        if (bean != null && !CommonUtils.hasNull(bean.getId())) {
                            allAnnouncementIds.add(bean.getId());
                        }
                    }
                    CacheFactory.getBehaviorCache().setAllAnnouncementIds(allAnnouncementIds);
                }
                {
                    // Splits the response: unchecked items become candidates to show, and already
                    // checked ids replace the stored checked list. That list therefore keeps only
                    // ids still present in this response.
                    List<String> getIds = new ArrayList<>();
                    for (BnV2AnmtBrief bean: beans) {
                        if (!handle.isAnnouncementChecked(bean.getId())) {
                            toShow.add(bean);
                        } else {
                            getIds.add(bean.getId());
                        }
                    }
                    CacheFactory.getBehaviorCache().setCheckedAnnouncementIds(getIds);
                }
                // The batch time is stored as soon as the cache's ignore check passes, whether or
                // not anything is then shown.
                if (!CacheFactory.getBehaviorCache().isAnnouncementIgnored(newest_time)) {
                    CacheFactory.getBehaviorCache().setAnnouncementIgnoreTime(newest_time);
                    // only show unchecked announcements; if there are none, do nothing
                    if (!CommonUtils.isEmpty(toShow)) {
                        AcV2AnmtSet.start(context, context.getString(R.string.string_title_fragment_compathome_announcement), toShow);
                    }
                }
            }
        });
    }

    public static void onHomeAttached(AcV2Home context) {
    }

    /**
     * The bottom bar and fragment are passed only to the account check; none of the steps here
     * waits for another except the announcements, which follow the update check.
     */
    public static void showHomeDialogs(final AcV2Home context, CvV2HomeBottomBar bottomBar, AccountFragment fd) {
        HomeStartupManager manager = getInstance();
        manager.checkAppUpdate(context);
        manager.checkAccountInfo(bottomBar, fd);
        manager = getInstance();
        manager.showSendboxLayer(context);
        manager = getInstance();
        manager.showWebCacheActivities(context);
        manager = getInstance();
        manager.loadDeviceConfig();
        manager = getInstance();
        manager.resetContentState();
    }

    private void checkAccountInfo(CvV2HomeBottomBar bottomBar, AccountFragment fd) {
        if (!accountLoaded) {
            // Refreshes only until the first success; if no refresh runs or it fails, the flag
            // stays false and the next call tries again.
            getInstance().loadCachedAccount(new JsonCallback2(BnAccountInfo.class) {
                public void onAccountInfo(BnAccountInfo bean) {
                    accountLoaded = true;
                }

                @Override
                public void onFailure(Exception e, int statusCode, String rawJson) {
                    super.onFailure(e, statusCode, rawJson);
                }

                @Override
                public void onResponse(Object o) {
                    onAccountInfo((BnAccountInfo) o);
                }
            });
        }
    }

    /**
     * Refreshes only when AccountDelegate reports no valid session and relays the outcome to
     * callback. A null callback is allowed and simply gets nothing.
     */
    public static void fetchAccountInfo(HttpCallback2 callback) {
        if (!AccountDelegate.hasValidSession()) {
            getInstance().loadCachedAccount(new HttpCallback2(BnAccountInfo.class) {
                public void onAccountInfo(BnAccountInfo bean) {
                    if (callback != null)
                        callback.onResponse(bean);
                }

                @Override
                public void onFailure(Exception e, int statusCode, String rawJson) {
                    if (callback != null)
                        callback.onFailure(e, statusCode, rawJson);
                }

                @Override
                public void onResponse(Object o) {
                    onAccountInfo((BnAccountInfo) o);
                }
            });
        }
    }

    public static void loadDeviceConfig() {
        DeviceApi.getDeviceConfig(new HttpCallback2(BnDeviceConfig.class) {
            public void onDeviceConfig(BnDeviceConfig bean) {
                if (bean == null) {
                    return;
                }
                // Both device sections are optional; a missing one leaves its static fields at
                // their previous values.
                if (bean.getFree_device() != null) {
                    BnDeviceConfig.FreeDevice freeDevice = bean.getFree_device();
                    CacheFactory.getCommonCache().setFreeDeviceId(freeDevice.getDevice_id().toString());
                    HomeStartupManager.globalRate = freeDevice.getGlobal_rate();
                    HomeStartupManager.flowRate = freeDevice.getFlow_rate();
                    HomeStartupManager.isFreeDeviceRunning = freeDevice.is_running();
                    // The event is posted under the same globalRate > 0 rule that the remind
                    // receiver uses to schedule reminders.
                    if (HomeStartupManager.globalRate > 0 && HomeStartupManager.isFreeDeviceRunning) {
                        EventBus.getDefault().post(new EventBusBean("free_device_is_running"));
                    }
                }
                if (bean.getTiyan_device() != null) {
                    HomeStartupManager.tiyanNum = bean.getTiyan_device().getNum();
                }
            }

            @Override
            public void onFailure(Exception e, int statusCode, String rawJson) {
                super.onFailure(e, statusCode, rawJson);
            }

            @Override
            public void onResponse(Object o) {
                onDeviceConfig((BnDeviceConfig) o);
            }
        });
    }

    /**
     * Only the first layer is used. Type 1 opens the full dialog and type 2 the short one with
     * count and URL; any other type shows nothing.
     */
    public static void showSendboxLayer(AcV2Home home) {
        InfoApi.getSendboxLayer(new JsonCallback<BnSendboxLayer>(BnSendboxLayer.class) {
            @Override
            public void onHandledSuccess(List<BnSendboxLayer> beans) {
                if (beans != null && beans.size() > 0) {
                    FourYearsDialog fourYearsDialog;
                    if (beans.get(0).getLayer_type() == 1) {
                        // The empty string forces a string join even if both times are numbers;
                        // for example, 100 and 200 give "100200", not 300.
                        String str = beans.get(0).getStart_time() + "" + beans.get(0).getEnd_time();
                        fourYearsDialog = new FourYearsDialog(home, beans.get(0).getNum(), beans.get(0).getTitle(), beans.get(0).getContent(), beans.get(0).getLayer_img(), beans.get(0).getWeb_url(), str);
                        fourYearsDialog.show();
                    } else if (beans.get(0).getLayer_type() == 2) {
                        fourYearsDialog = new FourYearsDialog(home, beans.get(0).getNum(), beans.get(0).getWeb_url());
                        fourYearsDialog.show();
                    }
                }
            }
        });
        // Sent right after the layer request, without waiting for its result.
        InfoApi.sendShareCard(new HttpCallback3());
    }

    private void checkVersion(HttpCallback2<BnV1Update> callback) {
        AppUpgradeApi.checkUpgrade(callback);
    }

    private void resetContentState() {
        WebAppCache.prepare();
    }

    /**
     * The first non-null item of type 6 tagged "showWithDeviceList" sets the home status with its
     * URL. If no item matches, the status is cleared with an empty URL.
     */
    public static void showWebCacheActivities(AcV2Home home) {
        if (AccountDelegate.isLoggedIn()) {
            ActivityApi.getActivityName(new JsonCallback<BnActivityWebCacheItem>(BnActivityWebCacheItem.class) {
                @Override
                protected List<BnActivityWebCacheItem> onCustomParssingArray(String rawArrayStr) throws JSONException {
                    // The list sits under the "list" key of the response object.
                    JSONObject object = new JSONObject(rawArrayStr);
                    JSONArray noticeArray = object.optJSONArray("list");
                    return super.onCustomParssingArray(noticeArray.toString());
                }

                @Override
                public void onHandledSuccess(List<BnActivityWebCacheItem> beans) {
                    for (BnActivityWebCacheItem bean : beans) {
                        if (bean == null) continue;
                        if (bean.type == 6 && bean.hasTag("showWithDeviceList")) {
                            home.updateStatus(true, bean.web_url);
                            return;
                        }
                    }
                    home.updateStatus(false, "");
                }
            });
        }
    }

    /**
     * Starts a network refresh only when a cached token exists. With no token the callback is
     * never called, so checkAccountInfo's flag stays false.
     */
    private void loadCachedAccount(HttpCallback2<BnAccountInfo> callback) {
        BnAccountInfo cachedInfo = AccountDelegate.getAccountInfo();
        String cachedToken = AccountDelegate.getToken();
        System.out.println("\n" + cachedInfo);
        if (!CommonUtils.isNullOrEmpty(cachedToken)) {
            AccountDelegate.refreshAccountInfo(callback);
        }
    }

    /**
     * With a null context nothing runs, so announcements are not loaded either.
     */
    private void checkAppUpdate(AcV2Home context) {
        if (context == null) {
            return;
        }
        checkVersion(new JsonCallback2(BnV1Update.class) {

            private void proceed() {
                getInstance().loadAnnouncements(context); // announcements load once the update check is done
            }

            private void onDialogDismiss(DialogInterface dialog) {
                proceed();
            }

            // With no new version, announcements load and old APK downloads are cleared. Otherwise
            // announcements wait for the dialog's dismissal; if a dialog is already showing, no
            // new one is made and its own dismiss listener continues the chain.
            public void onUpdate(BnV1Update bean) {
                if (!bean.hasNewVersion()) {
                    proceed();
                    ApkCleaner.clearApkDownloads();
                } else {
                    if (updateDialog == null || !updateDialog.isShowing()) {
                        updateDialog = UpdateDialog.create(context, bean);
                        updateDialog.setOnDismissListener(dialog -> onDialogDismiss(dialog));
                    }
                }
            }

            // Announcements still load after a failed check, so the update request cannot block
            // them.
            @Override
            public void onFailure(Exception e, int statusCode, String rawJson) {
                super.onFailure(e, statusCode, rawJson);
                proceed();
            }

            @Override
            public void onResponse(Object o) {
                onUpdate((BnV1Update) o);
            }
        });
    }
}
