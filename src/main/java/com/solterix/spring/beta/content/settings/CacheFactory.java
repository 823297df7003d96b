/*
 * Hands out preference stores bound to the application context. Each static getter builds a new
 * handle around AppContext.getInstance(), and each handle class only passes that Context to a
 * nested class of CacheStore. CacheStore is package-private and most handle constructors are
 * package-private too, so code outside this package reaches those stores through these getters.
 * Every call makes a fresh object. The account-scoped handles resolve the current user id in their
 * constructors, so a handle kept across a login change still points at the earlier account's file.
 */
package com.solterix.spring.beta.content.settings;

import android.content.Context;

import com.solterix.spring.AppContext;

public class CacheFactory {


    /**
     * Each call wraps the common store anew, and every instance reads and writes the same
     * underlying preferences file.
     */
    public static CommonCacheHandle getCommonCache() {
        return new CommonCacheHandle(AppContext.getInstance());
    }

    public static FileMd5CacheHandle getFileMd5Cache() {
        return new FileMd5CacheHandle(AppContext.getInstance());
    }

    public static ShortcutCacheHandle getShortcutCache() {
        return new ShortcutCacheHandle(AppContext.getInstance());
    }
    public static FindCacheHandle getFindCache() {
        return new FindCacheHandle(AppContext.getInstance());
    }

    public static LaunchImageCacheHandle getLaunchImageCache() {
        return new LaunchImageCacheHandle(AppContext.getInstance());
    }


    public static OtherActionReportCacheHandle getOtherActionReportCache() {
        return new OtherActionReportCacheHandle(AppContext.getInstance());
    }
    public static DownloadCacheHandle getDownloadCache() {
        return new DownloadCacheHandle(AppContext.getInstance());
    }


    public static ZeroBuyReportCacheHandle getZeroBuyReportCache() {
        return new ZeroBuyReportCacheHandle(AppContext.getInstance());
    }


    public static SettingCacheHandle getSettingCache() {
        return new SettingCacheHandle(AppContext.getInstance());
    }

    public static BehaviorCacheHandle getBehaviorCache() {
        return new BehaviorCacheHandle(AppContext.getInstance());
    }

    /**
     * Returns the same kind of object as getCommonCache, so experience settings live in the common
     * store rather than in an account-scoped one.
     */
    public static CommonCacheHandle getExperienceCache() {
        return getCommonCache();
    }

    public static AccountCacheHandle getAccountCache() {
        return new AccountCacheHandle(AppContext.getInstance());
    }


    /**
     * Handles add no behaviour of their own. They let the nested CacheStore classes be named and
     * built from outside, and the account-scoped ones inherit the per-user file selection done in
     * the parent constructor.
     */
    public static class ShortcutCacheHandle extends CacheStore.AccountCache.ShortcutCache {

        ShortcutCacheHandle(Context context) {
            super(context);
        }
    }
    public static class ZeroBuyReportCacheHandle extends CacheStore.AccountCache.ZeroBuyReportCache {

        ZeroBuyReportCacheHandle(Context context) {
            super(context);
        }
    }

    public static class FindCacheHandle extends CacheStore.AccountCache.FindCache {

        FindCacheHandle(Context context) {
            super(context);
        }
    }

    public static class CommonCacheHandle extends CacheStore.CommonCache {
        CommonCacheHandle(Context context) {
            super(context);
        }
    }

    public static class LaunchImageCacheHandle extends CacheStore.LaunchImageCache {
        LaunchImageCacheHandle(Context context) {
            super(context);
        }
    }
    public static class OtherActionReportCacheHandle extends CacheStore.AccountCache.OtherActionReportCache {
        OtherActionReportCacheHandle(Context context) {
            super(context);
        }
    }
    public static class SettingCacheHandle extends CacheStore.AccountCache.SettingCache {

        SettingCacheHandle(Context context) {
            super(context);
        }
    }
    public static class DownloadCacheHandle extends CacheStore.DownloadCache {

        DownloadCacheHandle(Context context) {
            super(context);
        }
    }

    public static class BehaviorCacheHandle extends CacheStore.AccountCache.BehaviorCache {

        BehaviorCacheHandle(Context context) {
            super(context);
        }
    }



    public static class AccountCacheHandle extends CacheStore.AccountCache {
        AccountCacheHandle(Context context) {
            super(context);
        }
    }

    /**
     * Unlike the other handles, its constructor is public, so callers can build one with any
     * Context instead of going through getFileMd5Cache.
     */
    public static class FileMd5CacheHandle extends CacheStore.FileMd5Cache {
        public FileMd5CacheHandle(Context context) {
            super(context);
        }
    }

}
