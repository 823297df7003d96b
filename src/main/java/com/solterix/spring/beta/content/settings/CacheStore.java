/*
 * Keeps app-wide and per-user settings in Android SharedPreferences. Every nested class opens its
 * preferences file in its constructor, wraps fixed keys in typed getters and setters, and writes
 * with apply(). CommonCache, LaunchImageCache, DownloadCache and FileMd5Cache each use one file
 * shared by all users, while AccountCache reads the "current" entry of the "Account" file to find
 * the logged-in account's file. The caches nested in AccountCache first build an AccountCache,
 * take its user id and open a file named by a prefix plus that id, so AccountCache.saveAccount has
 * to have run before they hold anything. When the context or the id is missing, the prefs field
 * stays null; guarded methods then write nothing and return their fallback values.
 */
package com.solterix.spring.beta.content.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.ContentConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Only a container for the store classes. Because it is package-private, other packages reach
 * these classes through the handle subclasses in CacheFactory.
 */
class CacheStore {

    /**
     * App-wide flags kept in the "ExCommonCache" file, which is shared by every account because
     * its name has no user id in it.
     */
    public static class CommonCache {
        private static final String KEY_PREVIOUS_VERSION_CODE = "KEY_PREVIOUS_VERSION_CODE";
        /**
         * Null when the constructor got a null context. Most methods check it, but getFreeDeviceId
         * and the permission, pay-way and isRecharge methods read it directly, so they need an
         * instance built with a non-null context.
         */
        private SharedPreferences prefs;

        public CommonCache(Context context) {
            if (context != null) {
                this.prefs = context.getSharedPreferences("ExCommonCache", Context.MODE_PRIVATE);
            }
        }

        public void setFreeDeviceId(String deviceId) {
            if (prefs != null) {
                prefs.edit().putString("free_device_id", deviceId).apply();
            }
        }

        /**
         * Falls back to the string "0" when no id was ever stored.
         */
        public String getFreeDeviceId() {
            return prefs.getString("free_device_id", "0");
        }

        public void setAutoRefresh(boolean use) {
            if (prefs != null) {
                prefs.edit().putBoolean("screen_img_update_interval", use).apply();
            }
        }

        /**
         * Reads false both when prefs is null and when the flag was never set; isTimerEnabled and
         * isEnabled below are plain aliases of this check.
         */
        public boolean isAutoRefresh() {
            return prefs != null && prefs.getBoolean("screen_img_update_interval", false);
        }

        public boolean isTimerEnabled() {
            return isAutoRefresh();
        }

        public boolean isEnabled() {
            return isAutoRefresh();
        }

        /**
         * -1 stands for no recorded version code, returned both when nothing was stored and when
         * prefs is null.
         */
        public int getPreviousVersionCode() {
            return prefs != null ? prefs.getInt(KEY_PREVIOUS_VERSION_CODE, -1) : -1;
        }

        public void setPreviousVersionCode(int code) {
            if (prefs != null) {
                prefs.edit().putInt(KEY_PREVIOUS_VERSION_CODE, code).apply();
            }
        }

        /**
         * Each trigger gets its own key, "first_time_launch_" plus the name, so "home" maps to
         * first_time_launch_home. An unset key reads true, meaning any trigger never marked counts
         * as a first launch, but without prefs the answer is false. shouldShowGuide and
         * isFirstShow return this same value.
         */
        public boolean isFirstTimeLaunch(String triggerName) {
            return prefs != null && prefs.getBoolean("first_time_launch_" + triggerName, true);
        }

        /**
         * Writes false for the trigger's key. markGuideShown, setFlag and markShown all end up
         * here, so they share one flag per trigger name.
         */
        public void markFirstTimeLaunchDone(String triggerName) {
            if (prefs != null) {
                prefs.edit().putBoolean("first_time_launch_" + triggerName, false).apply();
            }
        }

        public boolean shouldShowGuide(String triggerName) {
            return isFirstTimeLaunch(triggerName);
        }

        public void markGuideShown(String triggerName) {
            markFirstTimeLaunchDone(triggerName);
        }

        public void setFlag(String triggerName) {
            markFirstTimeLaunchDone(triggerName);
        }

        public boolean isFirstShow(String triggerName) {
            return isFirstTimeLaunch(triggerName);
        }

        public void markShown(String triggerName) {
            markFirstTimeLaunchDone(triggerName);
        }

        /**
         * Sets each named trigger back to true, restoring its first-launch state, with one apply()
         * per trigger. Does nothing when prefs is null or when CommonUtils.isEmptyArray reports
         * the array empty.
         */
        public void markFirstTimeLaunch(String... triggers) {
            if (prefs != null && !CommonUtils.isEmptyArray(triggers)) {
                for (String trigger : triggers) {
                    prefs.edit().putBoolean("first_time_launch_" + trigger, true).apply();
                }
            }
        }

        /**
         * setPermissionAsked and isPermissionAsked must build identical keys, so the prefix stays
         * exactly as spelled. A permission never recorded reads false.
         */
        public void setPermissionAsked(String permission, boolean rationaled) {
            prefs.edit().putBoolean("ANDROID_PERMISSION_RATIONANLED_" + permission, rationaled).apply();
        }

        public boolean isPermissionAsked(String permission) {
            return prefs.getBoolean("ANDROID_PERMISSION_RATIONANLED_" + permission, false);
        }

        /**
         * KEY_PAY_WAY holds a single choice, so whichever of markWechatPayUsed and markAliPayUsed
         * ran last wins.
         */
        public void markWechatPayUsed() {
            prefs.edit().putString("KEY_PAY_WAY", "key_pay_way_wechat").apply();
        }
        public void markAliPayUsed() {
            prefs.edit().putString("KEY_PAY_WAY", "key_pay_way_ali").apply();
        }
        /**
         * True only when the stored choice is the WeChat value; false when nothing was stored or
         * when Ali pay was the last one marked.
         */
        public boolean isWechatPreferred() {
            return "key_pay_way_wechat".equals(prefs.getString("KEY_PAY_WAY",null));
        }
        /**
         * Defaults to false until setRecharged(true) is called. isFirstRecharge negates it, and
         * the three methods after that are aliases of isFirstRecharge.
         */
        public boolean isRecharge(){
            return prefs.getBoolean("is_recharge",false);
        }

        // 未充值过时显示首充标记
        public boolean isFirstRecharge() {
            return !isRecharge();
        }

        public boolean hasFirstRechargeTag() {
            return isFirstRecharge();
        }

        public boolean isFirstRechargeTagVisible() {
            return isFirstRecharge();
        }

        public boolean isRechargeTagEnabled() {
            return isFirstRecharge();
        }

        /**
         * These three flags default to true when never written but read false when prefs is null,
         * the opposite of what an unset key gives.
         */
        public boolean canShowTiyan() {
            return prefs != null && prefs.getBoolean("can_show_tiyan", true);
        }

        public boolean isRemindEnabled() {
            return prefs != null && prefs.getBoolean("remind_enabled", true);
        }

        public boolean isFreeDeviceRemindEnabled() {
            return prefs != null && prefs.getBoolean("free_device_remind_enabled", true);
        }
        public void setExperienceRunning(boolean running) {
            if (prefs != null) {
                prefs.edit().putBoolean("experience_running", running).apply();
            }
        }

        /**
         * Writes the key that isRecharge reads, so after setRecharged(true), isFirstRecharge and
         * its aliases turn false.
         */
        public void setRecharged(boolean isrecharge){
            if (prefs!=null){
                prefs.edit().putBoolean("is_recharge",isrecharge).apply();
            }
        }
    }

    /**
     * Stores the launch image path and its redirect in the "LaunchImageCache" file. The getters
     * and setters do not check prefs and need a non-null context, while clear() is guarded.
     */
    public static class LaunchImageCache {
        private SharedPreferences prefs;

        public LaunchImageCache(Context context) {
            if (context != null) {
                this.prefs = context.getSharedPreferences("LaunchImageCache", Context.MODE_PRIVATE);
            }
        }

        /**
         * Null until setImagePath stores something.
         */
        public String getImagePath() {
            return prefs.getString("launchImage", null);
        }

        public void setImagePath(String url) {
            prefs.edit().putString("launchImage", url).apply();
        }

        public String getRedirect() {
            return prefs.getString("launchImageAction", null);
        }

        public void setRedirect(String url) {
            prefs.edit().putString("launchImageAction", url).apply();
        }

        /**
         * Empties the whole file, so both the image path and the redirect read null afterward.
         */
        public void clear() {
            if (prefs != null) {
                prefs.edit().clear().apply();
            }
        }
    }

    /**
     * Four independent string records in the "APPDOWNLOAD" file, stored and returned exactly as
     * passed; their format is up to the callers. Every getter returns null when prefs is null or
     * the key was never written, and every setter is skipped without prefs.
     */
    public static class DownloadCache {
        private SharedPreferences prefs;

        public DownloadCache(Context context) {
            if (context != null) {
                this.prefs = context.getSharedPreferences("APPDOWNLOAD", Context.MODE_PRIVATE);
            }
        }

        public String getDownHistory() {
            return prefs != null ? prefs.getString("key_find_down_history", null) : null;
        }

        public void setDownHistory(String history) {
            if (prefs != null) {
                prefs.edit().putString("key_find_down_history", history).apply();
            }
        }

        public String getDownLookHistory() {
            return prefs != null ? prefs.getString("key_find_downloadlook_history", null) : null;
        }

        public void setDownLookHistory(String history) {
            if (prefs != null) {
                prefs.edit().putString("key_find_downloadlook_history", history).apply();
            }
        }

        public String getDownloadedRecords() {
            return prefs != null ? prefs.getString("key_downloaded_records", null) : null;
        }

        public void setDownloadedRecords(String records) {
            if (prefs != null) {
                prefs.edit().putString("key_downloaded_records", records).apply();
            }
        }

        public String getViewedRecords() {
            return prefs != null ? prefs.getString("key_viewed_records", null) : null;
        }

        public void setViewedRecords(String records) {
            if (prefs != null) {
                prefs.edit().putString("key_viewed_records", records).apply();
            }
        }
    }

    /**
     * Per-account preferences; the file of the current account is named by the
     * "current" entry of the shared "Account" preferences.
     */
    public static class AccountCache {

        /**
         * Kept so that loadAccountPrefs and saveAccount can open further preferences files after
         * construction.
         */
        private Context context;
        /**
         * globalPrefs is the "Account" file holding the "current" entry. accountPrefs is the file
         * that entry names, and stays null until a current account exists or saveAccount opens
         * one.
         */
        private SharedPreferences globalPrefs, accountPrefs;


        /**
         * Per-user report state. Like every store nested here, it builds a temporary AccountCache
         * to get the user id and opens "ZeroBuyReport_" plus that id; for example, id 1001 gives
         * ZeroBuyReport_1001. With no id, prefs stays null, and each account otherwise gets its
         * own file.
         */
        public static class ZeroBuyReportCache {
            private SharedPreferences prefs;

            public ZeroBuyReportCache(Context context) {
                String uid = new AccountCache(context).getUserId();
                if (!CommonUtils.isAnyEmpty(new String[]{uid}) && context != null) {
                    this.prefs = context.getSharedPreferences("ZeroBuyReport_" + uid, Context.MODE_PRIVATE);
                }
            }

            /**
             * Each value goes through its own editor and apply(). A later call overwrites the
             * earlier values, so only one report is kept per account.
             */
            public void saveReport(String date, int IsOpen, int IsShare, String ExtraAttr1, String Price) {
                if (prefs != null) {
                    prefs.edit().putString("date", date).apply();
                    prefs.edit().putInt("is_open", IsOpen).apply();
                    prefs.edit().putInt("is_share", IsShare).apply();
                    prefs.edit().putString("", ExtraAttr1).apply();
                    prefs.edit().putString("price", Price).apply();
                }
            }

            /**
             * -1 means no report was saved or there is no account file; getIsShare follows the
             * same rule.
             */
            public int getIsOpen() {
                return prefs == null ? -1 : prefs.getInt("is_open", -1);
            }

            public int getIsShare() {
                return prefs == null ? -1 : prefs.getInt("is_share", -1);
            }

            public String getExtra() {
                return prefs == null ? null : prefs.getString("","");
            }

            /**
             * Null when there is no account file, but an empty string when the file exists and no
             * price was saved, so callers can tell the two cases apart.
             */
            public String getPrice() {
                return prefs == null ? null : prefs.getString("price","");
            }
        }


        /**
         * Per-user tip and status flags kept in "OtherActionReport_" plus the user id. Every
         * getter here except isTrialDeviceRunning answers false when prefs is null.
         */
        public static class OtherActionReportCache {
            private SharedPreferences prefs;

            public OtherActionReportCache(Context context) {
                String uid = new AccountCache(context).getUserId();
                if (!CommonUtils.isAnyEmpty(new String[]{uid}) && context != null) {
                    this.prefs = context.getSharedPreferences("OtherActionReport_" + uid, Context.MODE_PRIVATE);
                }
            }

            public void markTipShown() {
                if (prefs != null) {
                    prefs.edit().putBoolean("type_one", true).apply();
                }
            }

            public boolean isTipShown() {
                return prefs != null && prefs.getBoolean("type_one", false);
            }

            /**
             * setUnfold writes the key that isUnfold reads, which defaults to false.
             */
            public void setUnfold(boolean status) {
                if (prefs != null) {
                    prefs.edit().putBoolean("free_device_status", status).apply();
                }
            }
            public void setTrialDeviceRunning(boolean status) {
                if (prefs != null) {
                    prefs.edit().putBoolean("tiyan_device_status", status).apply();
                }
            }
            public boolean isUnfold() {
                return prefs != null && prefs.getBoolean("free_device_status",false);
            }

            /**
             * Reads prefs without a null check, so it needs an account id to have been resolved
             * when this object was built.
             */
            public boolean isTrialDeviceRunning() {
                return prefs.getBoolean("tiyan_device_status",false);
            }

            public void markSecondTipShown() {
                if (prefs != null) {
                    prefs.edit().putBoolean("type_two", true).apply();
                }
            }

            /**
             * markSecondTipShown sets this key, and isSecondTipShown is an alias of this method.
             */
            public boolean isTypeTwo() {
                return prefs != null && prefs.getBoolean("type_two", false);
            }

            public boolean isSecondTipShown() {
                return isTypeTwo();
            }


            /**
             * The argument is appended with no separator, so ex "7" gives one_day_ex7. Each
             * distinct argument has its own flag, and isOneDayExchange reads it back with false as
             * the default.
             */
            public void markOneDayExchange(String ex) {
                if (prefs != null) {
                    prefs.edit().putBoolean("one_day_ex" + ex, true).apply();
                }
            }

            public boolean isOneDayExchange(String ex) {
                return prefs != null && prefs.getBoolean("one_day_ex" + ex, false);
            }
        }

        /**
         * Per-user file "Shortcut_" plus the user id, holding one string. setDeviceShortcut and
         * getShortcutJson use the same key, so the getter returns exactly what was last passed in.
         */
        public static class ShortcutCache {
            private SharedPreferences prefs;

            public ShortcutCache(Context context) {
                String uid = new AccountCache(context).getUserId();
                if (!CommonUtils.isAnyEmpty(new String[]{uid}) && context != null) {
                    this.prefs = context.getSharedPreferences("Shortcut_" + uid, Context.MODE_PRIVATE);
                }
            }

            public String getShortcutJson() {
                return prefs != null ? prefs.getString("key_device_shortcut", null) : null;
            }

            public void setDeviceShortcut(String deviceId) {
                if (prefs != null) {
                    prefs.edit().putString("key_device_shortcut", deviceId).apply();
                }
            }

        }

        /**
         * Per-user search state in "ICache_" plus the user id. getSearchHistory and
         * setSearchHistory are aliases of the find-history pair.
         */
        public static class FindCache {
            private SharedPreferences prefs;

            public FindCache(Context context) {

                String uid = new AccountCache(context).getUserId();
                if (!CommonUtils.isAnyEmpty(new String[]{uid}) && context != null) {
                    this.prefs = context.getSharedPreferences("ICache_" + uid, Context.MODE_PRIVATE);
                }
            }

            public String getFindSearchHistory() {
                return prefs != null ? prefs.getString("key_find_search_history", null) : null;
            }

            public void setFindSearchHistory(String history) {
                if (prefs != null) {
                    prefs.edit().putString("key_find_search_history", history).apply();
                }
            }

            public String getSearchHistory() {
                return getFindSearchHistory();
            }

            public void setSearchHistory(String history) {
                setFindSearchHistory(history);
            }

            public void markRiskTipsShown() {
                if (prefs != null) {
                    prefs.edit().putBoolean("key_risk_tips", true).apply();
                }
            }

            /**
             * Returns a Boolean that is null when there is no account file and false when the tips
             * were never marked, so callers must check for null before unboxing.
             */
            public Boolean isRiskTipsShown() {
                return prefs == null ? null : prefs.getBoolean("key_risk_tips", false);
            }
        }

        /**
         * Per-user playback and notification settings in "Setting_" plus the user id.
         */
        public static class SettingCache {

            private SharedPreferences prefs;

            public SettingCache(Context context) {
                String uid = new AccountCache(context).getUserId();
                if (!CommonUtils.isAnyEmpty(new String[]{uid}) && context != null) {
                    this.prefs = context.getSharedPreferences("Setting_" + uid, Context.MODE_PRIVATE);
                }
            }

            public void setStreamResolution(int resolution) {
                if (prefs != null) {
                    prefs.edit().putInt("stream_resolution", resolution).apply();
                }
            }

            public void setStreamResolution4g(int streamResolution4g) {
                if (prefs != null) {
                    prefs.edit().putInt("stream_resolution_4g", streamResolution4g).apply();
                }
            }

            public void setWifiReminder(boolean show) {
                if (prefs != null) {
                    prefs.edit().putBoolean("wifi_reminder", show).apply();
                }
            }

            /**
             * 0 is both the default and a value that can be stored; isStreamResolutionSaved uses
             * contains() to tell a saved 0 from a missing entry.
             */
            public int getStreamResolution() {
                return prefs != null ? prefs.getInt("stream_resolution", 0) : 0;
            }

            public boolean isStreamResolutionSaved() {
                return prefs != null && prefs.contains("stream_resolution");
            }

            public int getStreamResolution4g() {
                return prefs != null ? prefs.getInt("stream_resolution_4g", 0) : 0;
            }

            /**
             * The setters skip when prefs is null, but isWifiReminder, isScriptOpenRecommend,
             * isShakeCloseGameStream and isNotificationStatus return true when there is no account
             * file.
             */
            public boolean isWifiReminder() {
                return prefs == null || prefs.getBoolean("wifi_reminder", true);
            }

            public void disableScriptOpenTip() {
                if (prefs != null) {
                    prefs.edit().putBoolean("tip_show_script_open_recommand", false).apply();
                }
            }

            /**
             * disableScriptOpenTip stores false here and the default is also false, so with a file
             * present this reads false unless the key holds true.
             */
            public boolean isScriptOpenRecommend() {
                return prefs == null || prefs.getBoolean("tip_show_script_open_recommand", false);
            }

            public void setShakeCloseGameStream(boolean shakeCloseGameStream) {
                if (prefs != null) {
                    prefs.edit().putBoolean("shake_close_game_stream", shakeCloseGameStream).apply();
                }
            }

            public boolean isShakeCloseGameStream() {
                return prefs == null || prefs.getBoolean("shake_close_game_stream", false);
            }
            public boolean isNotificationStatus() {
                return prefs == null || prefs.getBoolean("notification_status", true);
            }
            public void setNotificationStatus(boolean status) {
                if (prefs != null) {
                    prefs.edit().putBoolean("notification_status", status).apply();
                }
            }



        }

        /**
         * Per-user behaviour flags, button positions and lists, in the file named "Behavor_" plus
         * the user id.
         */
        public static class BehaviorCache {
            private SharedPreferences prefs;

            /**
             * Looks up one key per day string, so a flag stored for one date reads false for any
             * other.
             */
            private boolean isTempShareBoxClickedDay(String day) {
                return prefs != null && prefs.getBoolean("temp_share_box_clicked_day_" + day, false);
            }

            public BehaviorCache(Context context) {
                String uid = new AccountCache(context).getUserId();
                if (!CommonUtils.isAnyEmpty(new String[]{uid}) && context != null) {
                    this.prefs = context.getSharedPreferences("Behavor_" + uid, Context.MODE_PRIVATE);
                }
            }

            public void setPayIsFirst(boolean pay_isfirst){
                if (prefs != null) {
                    prefs.edit().putBoolean("pay_isfirst", pay_isfirst).apply();
                }
            }
            public boolean isPayFirst(){
                return prefs != null && prefs.getBoolean("pay_isfirst", false);
            }

            /**
             * The key has a trailing s; setRegistIsFirst and isRegistFirst must keep using the
             * same spelling.
             */
            public void setRegistIsFirst(boolean regist_isfirst){
                if (prefs != null) {
                    prefs.edit().putBoolean("regist_isfirsts", regist_isfirst).apply();

                }
            }
            public boolean isRegistFirst(){
                return prefs != null && prefs.getBoolean("regist_isfirsts", false);
            }

            /**
             * Floating button coordinates are kept separately for landscape and portrait. Each
             * getter returns -1 when nothing is saved or prefs is null, which marks that no
             * position is saved.
             */
            public void setStreamFloatingButtonLandX(int x){
                if (prefs != null) {
                    prefs.edit().putInt("stream_floating_button_land_x", x).apply();

                }
            }
            public int getStreamFloatingButtonLandX(){
                return prefs != null ? prefs.getInt("stream_floating_button_land_x", -1) : -1;
            }

            public void setStreamFloatingButtonLandY(int y){
                if (prefs != null) {
                    prefs.edit().putInt("stream_floating_button_land_y", y).apply();

                }
            }
            public int getStreamFloatingButtonLandY(){
                return prefs != null ? prefs.getInt("stream_floating_button_land_y", -1) : -1;
            }

            public void setStreamFloatingButtonPortX(int x){
                if (prefs != null) {
                    prefs.edit().putInt("stream_floating_button_port_x", x).apply();

                }
            }
            public int getStreamFloatingButtonPortX(){
                return prefs != null ? prefs.getInt("stream_floating_button_port_x", -1) : -1;
            }

            public void setStreamFloatingButtonPortY(int y){
                if (prefs != null) {
                    prefs.edit().putInt("stream_floating_button_port_y", y).apply();

                }
            }
            public int getStreamFloatingButtonPortY(){
                return prefs != null ? prefs.getInt("stream_floating_button_port_y", -1) : -1;
            }

            public boolean isStream4gIgnore(){
                return prefs != null && prefs.getBoolean("stream_4g_ignore", false);
            }

            /**
             * The int becomes part of the key and the stored value is always true.
             * setChargeButtonLocX(3) sets charge_button_loc_x3, after which isChargeButtonLocX(3)
             * is true while other numbers still read false.
             */
            public void setChargeButtonLocX(int y){
                if (prefs != null) {
                    prefs.edit().putBoolean("charge_button_loc_x"+y, true).apply();
                }
            }
            public boolean isChargeButtonLocX(int y){
                return prefs != null && prefs.getBoolean("charge_button_loc_x"+y, false);
            }

            /**
             * Routes the pair to the landscape or portrait keys, so saving in one orientation
             * leaves the other orientation's position untouched.
             */
            public void setFloatingButtonPosition(boolean land,int x,int y){
                if (land){
                    setStreamFloatingButtonLandX(x);
                    setStreamFloatingButtonLandY(y);
                }else {
                    setStreamFloatingButtonPortX(x);
                    setStreamFloatingButtonPortY(y);
                }
            }



            /**
             * Reads the "#"-separated game_selected string and returns a new mutable ArrayList.
             * The list is empty when prefs is null or when CommonUtils.isAnyEmpty flags the split
             * result. addGame relies on being able to modify it.
             */
            public List<String> getSelectedGames(){
                List<String> list = new ArrayList<>();
                if (prefs != null){
                    String gamesStr = prefs.getString("game_selected", "");
                    String[] games = CommonUtils.splitString(gamesStr, "#");
                    if (!CommonUtils.isAnyEmpty(games)){
                        list.addAll(Arrays.asList(games));
                    }
                }
                return list;
            }

            /**
             * Moves the game to the front of the recent list without duplicating it. With a stored
             * list [b, c], addGame("c") gives [c, b], and addGame("a") then gives [a, c, b]. An id
             * that CommonUtils.isAnyEmpty flags as empty is ignored.
             */
            public void addGame(String gameid){
                if (CommonUtils.isAnyEmpty(gameid)){
                    return;
                }
                if (prefs != null){
                    List<String> list = getSelectedGames();
                    // Removing first keeps the id from appearing twice once it is reinserted at
                    // index 0.
                    if (list.contains(gameid)){
                        list.remove(gameid);
                    }
                    list.add(0,gameid);
                    String[] gamesArr = new String[list.size()];
                    list.toArray(gamesArr);
                    // Slots from index ContentConstants.Dimensions.Counts.threadCount onward are
                    // set to null before the array is joined with "#" and written back.
                    for (int i = 0;i < gamesArr.length;i++){
                        if (i >= ((ContentConstants.Dimensions.Counts) null).threadCount){
                            gamesArr[i] = null;
                        }
                    }
                    String gamesStr = CommonUtils.join("#", gamesArr);
                    prefs.edit().putString("game_selected",gamesStr).apply();
                }
            }

            /**
             * Builds today's date in yyyy-MM-dd form and checks that day's key, so the answer
             * resets when the date changes.
             */
            public boolean isTempShareBoxClickedToday() {
                return isTempShareBoxClickedDay(CommonUtils.formatCurrentTime("yyyy-MM-dd"));
            }

            /**
             * add and contains keep one boolean per id, under "has_uploaded_before_" plus the id,
             * rather than a list, so checking an id is a single key lookup.
             */
            public void add(String id) {
                if (prefs != null) {
                    prefs.edit().putBoolean("has_uploaded_before_" + id, true).apply();
                }
            }

            public boolean contains(String id) {
                return prefs != null && prefs.getBoolean("has_uploaded_before_" + id, false);
            }

            public void setAudioMute(boolean mute) {
                if (prefs != null) {
                    prefs.edit().putBoolean("audio_mute", mute).apply();
                }
            }

            /**
             * Defaults to muted when never set, but reads false when prefs is null.
             */
            public boolean isAudioMute() {
                return prefs != null && prefs.getBoolean("audio_mute", true);
            }

            /**
             * Generic flag store keyed by the flag string itself; null or empty names are ignored.
             * skipVersion, setFirstRecharge, markRead and setWeChatCached build their keys on it;
             * for example, skipVersion(120) sets skip_version_120.
             */
            public void setFlag(String flag, boolean value) {
                if (prefs != null && flag != null && !flag.isEmpty())
                    prefs.edit().putBoolean(flag + "", value).apply();
            }

            /**
             * False for a null or empty name, a missing file, or a flag never set.
             * isVersionSkipped, isFirstRecharge, isRead, isDismissed and isWeChatCached all read
             * through here.
             */
            public boolean isFlagSet(String flag) {
                return prefs != null && flag != null && !flag.isEmpty() && prefs.getBoolean(flag + "", false);
            }

            /**
             * A zero timestamp is not stored, so it cannot overwrite a saved time.
             */
            public void setAnnouncementIgnoreTime(long timeStamp) {
                if (timeStamp != 0 && prefs != null) {
                    prefs.edit().putLong("announcement_ignore_time_", timeStamp).apply();
                }
            }

            /**
             * True when the saved time is at or after the given one: with 500 saved, 400 gives
             * true and 600 gives false. With nothing saved the stored value is 0, so only
             * timestamps of 0 or less read as ignored.
             */
            public boolean isAnnouncementIgnored(long timeStamp) {
                return prefs != null && prefs.getLong("announcement_ignore_time_", 0) >= timeStamp;
            }

            /**
             * Stores the full announcement id list joined with commas and logs the joined string.
             * An empty list or missing prefs leaves the saved value as it was.
             */
            public void setAllAnnouncementIds(List<String> ids) {
                if (!CommonUtils.isEmpty(ids) && prefs != null) {
                    String fIds = CommonUtils.join(",", ids);
                    Log.i("FAKE_IDS-ALL = ", fIds);
                    prefs.edit().putString("announcement_check_all_ids", fIds).apply();
                }
            }

            /**
             * Replaces the checked list in the same way, whereas markAnnouncementChecked appends a
             * single id.
             */
            public void setCheckedAnnouncementIds(List<String> ids) {
                if (!CommonUtils.isEmpty(ids) && prefs != null) {
                    String fIds = CommonUtils.join(",", ids);
                    Log.i("FAKE_IDS = ", fIds);
                    prefs.edit().putString("announcement_checked_", fIds).apply();
                }
            }

            /**
             * Appends the id to the comma-joined checked list unless CommonUtils.containsSafe
             * already finds it in the stored string, so repeat calls do not add it again.
             */
            public void markAnnouncementChecked(String id) {
                if (prefs != null) {
                    String tmp = prefs.getString("announcement_checked_", "");
                    if (!CommonUtils.containsSafe(tmp, id)) {
                        prefs.edit().putString("announcement_checked_",
                                CommonUtils.join(",", tmp, id)).apply();
                    }
                }
            }

            /**
             * Without prefs, every announcement counts as checked. Otherwise both stored strings
             * are split on commas, and the id must appear in the full list and in the checked
             * list; an id missing from the full list reads as unchecked.
             */
            public boolean isAnnouncementChecked(String id) {
                if (prefs != null) {
                    String tmp = prefs.getString("announcement_checked_", "");
                    String allIds = prefs.getString("announcement_check_all_ids", "");
                    if (CommonUtils.hasNull(new Object[]{})) {
                        return true;
                    }
                    String[] sIds = tmp.split(",");
                    String[] all = allIds.split(",");
                    return CommonUtils.containsElement(all, id) && CommonUtils.containsElement(sIds, id);
                } else {
                    return true;
                }
            }

            /**
             * True as soon as any id of the full list is missing from the checked list; false
             * otherwise or without prefs. An empty stored string splits into one empty element, so
             * with nothing saved both arrays are {""}.
             */
            public boolean hasUncheckedAnnouncements() {
                if (prefs != null) {
                    String allIds = prefs.getString("announcement_check_all_ids", "");
                    String checkedIds = prefs.getString("announcement_checked_", "");
                    Log.i("FAKE_IDS-ALL-**- = ", allIds);
                    Log.i("FAKE_IDS-**- = ", checkedIds);
                    String[] sIds = checkedIds.split(",");
                    String[] all = allIds.split(",");
                    if (!CommonUtils.isEmptyArray(all)) {
                        for (String id : all) {
                            if (!CommonUtils.containsElement(sIds, id)) {
                                return true;
                            }
                        }
                    }
                    return false;
                } else {
                    return false;
                }
            }

            /**
             * Without prefs this returns true. Otherwise hasIt starts at true and, when the guard
             * passes, becomes whether the id is absent from the comma-split full list.
             */
            public boolean isAnnouncementUnchecked(String id) {
                if (prefs != null) {
                    String allIds = prefs.getString("announcement_check_all_ids", "");
                    boolean hasIt = true;
                    if (!CommonUtils.isAnyEmpty(new String[]{})) {
                        hasIt = !CommonUtils.containsElement(allIds.split(","), id);
                    }
                    return hasIt;
                } else {
                    return true;
                }

            }

            /**
             * setDeviceViewMode and setDeviceListGameIsSaveSetIn4g store raw ints, which
             * isListMode and isDeviceListGameDefault compare against 0.
             */
            public void setDeviceViewMode(int index) {
                if (prefs != null) {
                    prefs.edit().putInt("device_list_page_preference", index).apply();
                }
            }
            public void setDeviceListGameIsSaveSetIn4g(int index) {
                if (prefs != null) {
                    prefs.edit().putInt("device_list_game_issaveset_in4g", index).apply();
                }
            }

            public void setShortcutShown(boolean shown) {
                if (prefs != null) {
                    prefs.edit().putBoolean("shortcut_isshow", shown).apply();
                }
            }
            /**
             * Defaults to true when never set, and reads false when prefs is null.
             */
            public boolean isShortcutShown(){
                return prefs != null && prefs.getBoolean("shortcut_isshow", true);
            }

            public void setDeviceStreamDebugInfo(boolean areShown) {
                if (prefs != null) {
                    prefs.edit().putBoolean("DEVICE_STREAM_DEBUG_INFO", areShown).apply();
                }
            }
            public int getFindIsUpdate(){
                return prefs != null ? prefs.getInt("find_isupdate", -1) : -1;
            }

            public void setDeviceStreamCodecSoft(boolean areShown) {
                if (prefs != null) {
                    prefs.edit().putBoolean("DEVICE_STREAM_CODEC_SOFT", areShown).apply();
                }
            }

            /**
             * isSoftDecode and setSoftDecode are aliases over the DEVICE_STREAM_CODEC_SOFT key.
             */
            public boolean isDeviceStreamCodecSoft() {
                return prefs != null && prefs.getBoolean("DEVICE_STREAM_CODEC_SOFT", false);
            }

            public boolean isSoftDecode() {
                return isDeviceStreamCodecSoft();
            }

            public void setSoftDecode(boolean soft) {
                setDeviceStreamCodecSoft(soft);
            }

            /**
             * recordGame is an alias of addGame, so it also moves the id to the front of the list.
             */
            public void recordGame(String gameid) {
                addGame(gameid);
            }

            public void setNewUser(boolean newUser) {
                if (prefs != null) {
                    prefs.edit().putBoolean("new_user", newUser).apply();
                }
            }

            public void skipVersion(int versionCode) {
                setFlag("skip_version_" + versionCode, true);
            }

            public boolean isVersionSkipped(int versionCode) {
                return isFlagSet("skip_version_" + versionCode);
            }

            public void setFirstRecharge(boolean firstRecharge) {
                setFlag("first_recharge", firstRecharge);
            }

            public boolean isFirstRecharge() {
                return isFlagSet("first_recharge");
            }

            public void setFreeTrailTip(boolean show) {
                if (prefs != null) {
                    prefs.edit().putBoolean("free_trail_tip", show).apply();
                }
            }

            /**
             * Defaults to true until setFreeTrailTip(false) is called.
             */
            public boolean isFreeTrailTip() {
                return prefs != null && prefs.getBoolean("free_trail_tip", true);
            }

            public void markRead(String id) {
                setFlag("read_" + id, true);
            }

            public boolean isRead(String id) {
                return isFlagSet("read_" + id);
            }

            public boolean isDismissed(String id) {
                return isFlagSet("dismissed_" + id);
            }

            public void setWeChatCached(String deviceId, boolean cached) {
                setFlag("wechat_cached_" + deviceId, cached);
            }

            public boolean isWeChatCached(String deviceId) {
                return isFlagSet("wechat_cached_" + deviceId);
            }

            // 0: 列表, 1: 宫格
            public boolean isListMode() {
                // Any nonzero stored index reads as not list mode, while a missing file reads as
                // list mode.
                return prefs == null || prefs.getInt("device_list_page_preference", 0) == 0;
            }

            public boolean isDeviceListGameDefault() {
                return prefs == null || prefs.getInt("device_list_game_issaveset_in4g", 0) == 0;
            }


        }


        /**
         * globalPrefs must be opened before loadAccountPrefs, because that method reads the
         * "current" entry from it to choose the account file.
         */
        public AccountCache(Context context) {
            this.context = context;
            if (this.context != null) {
                this.globalPrefs = context.getSharedPreferences("Account", Context.MODE_PRIVATE);
            }
            loadAccountPrefs();
        }

        /**
         * accountPrefs stays null when no account has been made current, which leaves every
         * account getter at its null fallback.
         */
        private void loadAccountPrefs() {
            String currentAccountKey = getCurrentAccountKey();
            if(currentAccountKey != null) {
                this.accountPrefs = context.getSharedPreferences(currentAccountKey, Context.MODE_PRIVATE);
            }
        }

        private String getCurrentAccountKey() {
            return globalPrefs.getString("current", null);
        }

        public String getAccount() {
            return accountPrefs != null ? accountPrefs.getString("ACCOUNT", null) : null;
        }

        /**
         * The file key is the user id, or the mobile number when CommonUtils.isAnyEmpty flags the
         * id; nothing is written if the context is null or no key results. For example, an empty
         * user_id with mobile "555" opens file "555" and stores the empty UID and ACCOUNT "555",
         * so getUserId later falls back to "555" and the nested caches name their files with the
         * same id. accountPrefs switches to this file, and "current" is pointed at it.
         */
        public void saveAccount(BnAccountInfo account) {

            String id = account.getUser_id();
            String mobile = account.getMobile();
            if(CommonUtils.isAnyEmpty(new String[]{id})) {
                id = mobile;
            }

            if(CommonUtils.hasNull(new Object[]{context}) || CommonUtils.isAnyEmpty(new String[]{id})) {
                return;
            }

            String key = id + "";
            this.accountPrefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            this.accountPrefs.edit().putString("ACCOUNT", account.getMobile()).apply();
            this.accountPrefs.edit().putString("NICK_NAME", account.getName()).apply();
            this.accountPrefs.edit().putString("UID", account.getUser_id()).apply();
            this.accountPrefs.edit().putString("GET_TOKEN", account.getToken()).apply();
            this.accountPrefs.edit().putString("avatar", account.getHeadimageurl()).apply();
            // The whole object is also kept as JSON, so getAccountInfo can rebuild it with Gson.
            this.accountPrefs.edit().putString("ACCOUNT_INFO", new Gson().toJson(account)).apply();
            this.globalPrefs.edit().putString("current", key).apply();
            this.accountPrefs.edit().putString("RTIME", account.getRtime()).apply();
        }

        public String getToken() {
            return accountPrefs != null ? accountPrefs.getString("GET_TOKEN", null) : null;
        }

        public String getUid() {
            return accountPrefs != null ? accountPrefs.getString("UID", null) : null;
        }

        /**
         * Prefers UID and falls back to ACCOUNT when UID is flagged empty; returns null when there
         * is no account file. The nested caches name their files with this value.
         */
        public String getUserId() {
            String uid = getUid();
            String account = getAccount();
            return CommonUtils.isAnyEmpty(new String[]{uid}) ? account : uid;
        }

        /**
         * Clearing the Account file drops "current", so AccountCache objects built afterward get
         * no account file and the nested caches get null prefs. Per-user files such as Setting_
         * plus the id are not touched here.
         */
        public void clearAccount() {
            if (globalPrefs != null) {
                globalPrefs.edit().clear().apply();
            }
            if (accountPrefs != null) {
                accountPrefs.edit().clear().apply();
            }
        }

        /**
         * Null when no JSON was stored; otherwise Gson turns the stored string back into a
         * BnAccountInfo.
         */
        public BnAccountInfo getAccountInfo() {
            String json = getAccountInfoJson();
            BnAccountInfo info = null;
            if(!CommonUtils.isAnyEmpty(new String[]{json})) {
                info = new Gson().fromJson(json, BnAccountInfo.class);
            }
            return info;
        }

        public String getAccountInfoJson() {
            return accountPrefs != null ? accountPrefs.getString("ACCOUNT_INFO", null) : null;
        }

    }

    /**
     * Caches MD5 strings in the "FileMD5" file, keyed by path plus last-modified time. Changing
     * the file yields a new key, so the old hash is no longer found. For example, path a.apk
     * modified at 123456 maps to a.apk123456.
     */
    public static class FileMd5Cache {
        private SharedPreferences prefs;

        public FileMd5Cache(Context context) {
            if (context != null) {
                this.prefs = context.getSharedPreferences("FileMD5", Context.MODE_PRIVATE);
            }
        }

        /**
         * Null when the file does not exist, prefs is null, or no hash was saved for the file's
         * current modification time.
         */
        public String getFileMd5(String path) {
            String md5 = null;
            File f = new File(path);
            if (f.exists()) {
                long last = f.lastModified();
                if(prefs !=  null) {
                    md5 = prefs.getString(path + last, null);
                }
            }
            return md5;
        }

        public void saveFileMd5(String path, String md5) {
            // Saves only a non-null 32-character value, the length of a hex MD5 digest, and only
            // for a file that exists; the file's current modification time goes into the key.
            if (prefs != null && md5 != null && md5.length() == 32) {
                File f = new File(path);
                if (f.exists()) {
                    long last = f.lastModified();
                    prefs.edit().putString(path + last, md5).apply();
                }
            }
        }
    }
}
