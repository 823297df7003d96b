/*
 * Static entry points for the account lifecycle, built around the account cache: isLoggedIn,
 * getToken and getAccountInfo read it, and the request methods send calls through LoginApi and
 * wrap the caller's callback. Most calls whose reply carries an account or token write it to the
 * cache before passing success on. Password, quick and device-code logins go through
 * accountCallbackOf, which stores the login reply whole and then runs refreshAccountInfo, so the
 * caller receives the refreshed account rather than the login reply. WeChat login goes through the
 * ShareSDK platform and then the server, and clearLoginState undoes login by wiping the cache,
 * push and the WeChat authorization.
 */
package com.solterix.spring.beta.content;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.solterix.spring.AppContext;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.biz.mdata.bean.BnWechatLoginUserInfo;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.HENeedReToken;
import com.solterix.spring.beta.network.http.HttpCallback;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.service.api.LoginApi;

import java.util.HashMap;

public class AccountDelegate {

    /**
     * Same as logoutAndRedirectToLogin with a null activity.
     */
    public static void logoutAndLogin() {
        logoutAndRedirectToLogin(null);
    }

    /**
     * The server ended the session: a login that is still held is cleared and login shown, once
     * for the calls that fail together.
     */
    public static void logout() {
        // isLoggedIn only checks for a non-empty cached token, so nothing happens while no token
        // is stored.
        if (isLoggedIn()) {
            logoutAndLogin();
        }
    }

    /**
     * Clears the cached account, push and the WeChat authorization, then starts the login screen
     * with request code 1 from the given activity, which may be null as logoutAndLogin passes.
     */
    public static void logoutAndRedirectToLogin(final Activity activity) {
        clearLoginState();
        AcV2Login.start(activity, 1);
    }

    /**
     * With isMergeOnly and a cached record, the reply is merged into that record through
     * mergeFromUpdateHttpApi and the merged record is stored. With no cached record, or with
     * isMergeOnly false, the given record replaces the cache whole. For example, bindPhone and
     * refreshAccountInfo merge, while accountCallbackOf replaces.
     */
    public static void saveAccountInfo(@NonNull final BnAccountInfo accountInfo, final boolean isMergeOnly) {
        final BnAccountInfo storingAccountInfo;
        if (isMergeOnly) {
            final BnAccountInfo oldAccountInfo = CacheFactory.getAccountCache().getAccountInfo();
            if (oldAccountInfo != null) {
                oldAccountInfo.mergeFromUpdateHttpApi(accountInfo);
                storingAccountInfo = oldAccountInfo;
            } else storingAccountInfo = accountInfo;
        } else {
            storingAccountInfo = accountInfo;
        }
        CacheFactory.getAccountCache().saveAccount(storingAccountInfo);
        // The behaviour cache's new-user flag is only ever set to true here; a record with
        // isNewUser false leaves that flag as it was.
        if (storingAccountInfo.isNewUser())
            CacheFactory.getBehaviorCache().setNewUser(storingAccountInfo.isNewUser());
    }

    /**
     * Runs the auto-login request. On success only the returned token is written into the cached
     * record, through saveToken, before the full reply goes to the caller; the other fields of the
     * reply are not stored here.
     */
    public static void fetchAccountInfo(@NonNull final HttpCallback2<BnAccountInfo> callback) {
        LoginApi.autoLogin(
                new HttpCallback2<BnAccountInfo>(BnAccountInfo.class) {
                    @Override
                    public void onResponse(@NonNull BnAccountInfo result) {
                        AccountDelegate.saveToken(result.getToken());
                        if (callback != null) callback.onResponse(result);
                    }

                    @Override
                    public void onFailure(final Exception ex, final int retCode, @NonNull final String retMsg) {
                        if (callback != null) callback.onFailure(ex, retCode, retMsg);
                    }
                });
    }

    /**
     * Asks the ShareSDK WeChat platform to authorize and to fetch the user. When the user-info
     * action (code 8) completes, the profile fields are read from the reply map and sent to the
     * server by bindWechat, whose result reaches callback. The optional listener hears
     * completions, errors and cancels for action 8 only, and a completion with any other action
     * code is passed to it as an UnknownError.
     */
    public static void loginWithWechat(@NonNull final HttpCallback3 callback, @Nullable final PlatformActionListener listener) {
        final Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.authorize();
        platform.showUser(null);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, final int i, final HashMap<String, Object> hashMap) {
                // 8: user info action
                if (i == 8) {
                    if (listener != null) listener.onComplete(platform, i, hashMap);

                    // String.valueOf turns a missing key into the text "null" rather than a null
                    // reference, so bindWechat always receives non-null strings.
                    final String unionId = String.valueOf(hashMap.get("unionid"));
                    final String openId = String.valueOf(hashMap.get("openid"));
                    final String nickname = String.valueOf(hashMap.get("nickname"));
                    final String thumbImageUrl = String.valueOf(hashMap.get("headimgurl"));
                    final String genderUnit = String.valueOf(hashMap.get("sex"));
                    bindWechat(unionId, openId, nickname, thumbImageUrl, genderUnit, callback);
                } else if (listener != null) listener.onError(platform, i, new UnknownError());
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Errors for other action codes are not passed to the listener, but every error is
                // still printed below.
                if (i == 8) {
                    if (listener != null) listener.onError(platform, i, throwable);
                }
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (i == 8) {
                    if (listener != null) listener.onCancel(platform, i);
                }
            }
        });
    }

    /**
     * Passes straight through to LoginApi.bindWechat; the reply goes to callback without touching
     * the account cache.
     */
    private static void bindWechat(@NonNull final String unionId, @NonNull final String openId,
                                   @NonNull final String nickname, @NonNull final String thumbImageUrl,
                                   @NonNull final String genderUnit,
                                  @NonNull final HttpCallback2<String> callback) {
        LoginApi.bindWechat(unionId, openId, nickname, thumbImageUrl, genderUnit, callback);
    }

    /**
     * On success the caller gets a fixed localized success message instead of the server's text.
     * On failure it gets only the exception, without the code or message.
     */
    public static void sendLoginVerifyCode(@NonNull final String mobile, @NonNull final String password,
                                           @NonNull final HttpCallback<String> callback) {
        LoginApi.sendLoginVerifyCode(mobile, password, new HttpCallback<String>(String.class) {
            @Override
            public void onResponse(@NonNull String result) {
                if (callback != null) callback.onResponse(
                        AppContext.getInstance().getResources().getString(R.string.string_callback_content_v2accountdelegate_success));
            }

            @Override
            public void onFailure(Exception ex, int retCode, @NonNull String retMsg) {
                if (callback != null) callback.onFailure(ex);
            }
        });
    }

    /**
     * The reply is handled by accountCallbackOf, so the caller hears of success only after the
     * following account refresh has finished.
     */
    public static void loginWithPassword(@NonNull final String mobile, @NonNull final String password,
                                         @NonNull final String verifyCode,
                                         @NonNull final HttpCallback2<BnAccountInfo> callback) {
        LoginApi.mobileLogin(mobile, password, verifyCode, AccountDelegate.accountCallbackOf(callback));
    }

    /**
     * On success the returned token replaces the cached one, but only when a record is cached. The
     * caller is told only that the call succeeded, without the record.
     */
    public static void resetPassword(@NonNull final String mobile,
                                     @NonNull final String newPassword, @NonNull final String verifyCode,
                                     @NonNull final HttpCallback3 callback) {
        LoginApi.resetPassword(mobile, newPassword, verifyCode, new HttpCallback2<BnAccountInfo>(BnAccountInfo.class) {
            @Override
            public void onResponse(@NonNull BnAccountInfo result) {
                AccountDelegate.saveToken(result.getToken());
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onFailure(Exception ex, int retCode, @NonNull String retMsg) {
                if (callback != null) callback.onFailure(ex, retCode, retMsg);
            }
        });
    }

    /**
     * Registration leaves the account cache untouched; the server's string goes to onSuccess, and
     * a failure passes only the exception to onError.
     */
    public static void register(@NonNull final String mobile, @NonNull final String smsToken,
                                @NonNull final String imageToken, @NonNull final String verifyCode,
                                @NonNull final ResultCallback<String> callback) {
        LoginApi.register(mobile, smsToken, imageToken, verifyCode, new HttpCallback<String>(String.class) {
            @Override
            public void onResponse(@NonNull String result) {
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public void onFailure(Exception ex, int retCode, @NonNull String retMsg) {
                if (callback != null) callback.onError(ex);
            }
        });
    }

    /**
     * LoginApi.deviceVcodeLogin takes the verify code before the device hash id, the reverse of
     * this method's parameter order.
     */
    public static void deviceCodeLogin(@NonNull final String mobile, @NonNull final String password,
                                       @NonNull final String deviceHashId, @NonNull final String verifyCode,
                                       @NonNull final HttpCallback2<BnAccountInfo> callback) {
        LoginApi.deviceVcodeLogin(mobile, password, verifyCode, deviceHashId, AccountDelegate.accountCallbackOf(callback));
    }

    /**
     * Unlike sendLoginVerifyCode, the server's own result text and the full failure details are
     * passed on unchanged.
     */
    public static void sendQuickVerifyCode(@NonNull final String mobile, @NonNull final String password,
                                           @NonNull final HttpCallback<String> callback) {
        LoginApi.sendQuickVerifyCode(mobile, password, new HttpCallback<String>(String.class) {
            @Override
            public void onResponse(@NonNull String result) {
                if (callback != null) callback.onResponse(result);
            }

            @Override
            public void onFailure(Exception ex, int retCode, @NonNull String retMsg) {
                if (callback != null) callback.onFailure(ex, retCode, retMsg);
            }
        });
    }

    /**
     * The reply is merged into the cached record through saveAccountInfo with isMergeOnly true,
     * and only then passed to the caller.
     */
    public static void bindPhone(@NonNull final String mobile, @NonNull final String password,
                                  @NonNull final String verifyCode,
                                  @NonNull final HttpCallback2<BnAccountInfo> callback) {
        LoginApi.bindPhone(mobile, password, verifyCode, new HttpCallback2<BnAccountInfo>(BnAccountInfo.class) {
            @Override
            public void onResponse(@NonNull BnAccountInfo result) {
                AccountDelegate.saveAccountInfo(result, true);
                if (callback != null) callback.onResponse(result);
            }

            @Override
            public void onFailure(Exception ex, int retCode, @NonNull String retMsg) {
                if (callback != null) callback.onFailure(ex, retCode, retMsg);
            }
        });
    }

    /**
     * WeChat sign-in in two steps. First appWechatLogin returns the token, id and rtime, which are
     * merged into the cache. Then refreshAccountInfo fetches the full account, and that refreshed
     * record is what callback.onSuccess receives. A failure in either step goes to
     * callback.onFailure with its code and message.
     */
    public static void completeWechatLogin(final String unionId, final String openId,
                                           final String nickname, final String thumbImageUrl,
                                           final String genderUnit, final ResultCallback2<BnAccountInfo> callback) {
        LoginApi.appWechatLogin(unionId, openId, nickname, thumbImageUrl, genderUnit
                , new HttpCallback2<BnWechatLoginUserInfo>(BnWechatLoginUserInfo.class, false) {

                    private void fetchAccount() {
                        refreshAccountInfo(new HttpCallback2<BnAccountInfo>(BnAccountInfo.class) {
                            @Override
                            public void onResponse(BnAccountInfo result) {
                                if (callback != null) callback.onSuccess(result);
                            }

                            @Override
                            public void onFailure(Exception ex, int retCode, String retMsg) {
                                if (callback != null) callback.onFailure(ex, retCode, retMsg);
                            }
                        });
                    }

                    private void storeAndFetch(final BnWechatLoginUserInfo userInfo) {
                        // Only the token, user id and rtime are set; with no cached record, this
                        // bare object is stored as it is.
                        final BnAccountInfo accountInfo = new BnAccountInfo();
                        accountInfo.setToken(userInfo.getToken());
                        accountInfo.setUser_id(userInfo.getId());
                        accountInfo.setRtime(userInfo.getRtime());
                        // The record is stored first, so that the cache holds a record when
                        // refreshAccountInfo merges its reply into it.
                        AccountDelegate.saveAccountInfo(accountInfo, true);
                        fetchAccount();
                    }

                    @Override
                    public void onResponse(BnWechatLoginUserInfo result) {
                        storeAndFetch(result);
                    }

                    @Override
                    public void onFailure(Exception ex, int retCode, String retMsg) {
                        if (callback != null) callback.onFailure(ex, retCode, retMsg);
                    }
                });
    }

    /**
     * Removing the WeChat authorization runs on a background thread, so this method returns before
     * that removal has finished.
     */
    public static void clearLoginState() {
        CacheFactory.getAccountCache().clearAccount();
        PushManager.getSharedInstance().stopPush();
        removeWechatAccount();
    }

    /**
     * Fetches the account, merges it into the cache, and then sets the push alias from the token
     * read back from the cache, not from the reply. The caller is called last, after both of these
     * steps.
     */
    public static void refreshAccountInfo(@NonNull final HttpCallback2<BnAccountInfo> callback) {
        LoginApi.getAccountInfo(new HttpCallback2<BnAccountInfo>(BnAccountInfo.class) {
            @Override
            public void onResponse(@NonNull BnAccountInfo result) {
                AccountDelegate.saveAccountInfo(result, true);
                PushManager.getSharedInstance().setAlias(AccountDelegate.getToken());
                if (callback != null) callback.onResponse(result);
            }

            @Override
            public void onFailure(Exception ex, int retCode, @NonNull String retMsg) {
                if (callback != null) callback.onFailure(ex, retCode, retMsg);
            }
        });
    }

    /**
     * Only updates a record that is already cached. With nothing cached, the new token is dropped;
     * for example, fetchAccountInfo after clearLoginState stores nothing.
     */
    private static void saveToken(@NonNull final String newToken) {
        final BnAccountInfo accountInfo = CacheFactory.getAccountCache().getAccountInfo();
        if (accountInfo != null) {
            accountInfo.setToken(newToken);
            CacheFactory.getAccountCache().saveAccount(accountInfo);
        }
    }

    /**
     * This request reports success without a body, so the caller gets the fixed localized success
     * text; a failure passes only the exception.
     */
    public static void sendBindVerifyCode(@NonNull final String mobile, @NonNull final String smsToken,
                                          @NonNull final HttpCallback<String> callback) {
        LoginApi.sendBindVerifyCode(mobile, smsToken, new HttpCallback3() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.onResponse(
                        AppContext.getInstance().getResources().getString(R.string.string_callback_content_v2accountdelegate_success));
            }

            @Override
            public void onFailure(Exception ex, int retCode, String retMsg) {
                if (callback != null) callback.onFailure(ex);
            }
        });
    }

    /**
     * Takes the same path as loginWithPassword, through accountCallbackOf and then a refresh.
     */
    public static void quickLogin(@NonNull final String mobile, @NonNull final String password,
                                  @NonNull final String verifyCode,
                                  @NonNull final HttpCallback2<BnAccountInfo> callback) {
        LoginApi.quickLogin(mobile, password, verifyCode, AccountDelegate.accountCallbackOf(callback));
    }

    private static void forwardRequestUnused() {
    }

    public static boolean ensureLoggedIn(@NonNull final Activity activity) {
        // When not logged in, this shows a toast, opens login and returns false, so the caller
        // should stop.
        final boolean isLoggedIn = isLoggedIn();
        if (!isLoggedIn) {
            AppContext.showToast(activity.getResources().getString(R.string.string_toast_content_v2accountdelegate_tiplogin));
            AcV2Login.start(activity, 1);
        }
        return isLoggedIn;
    }

    /**
     * Shared reply handler for the login calls. A reply that needs further verification becomes a
     * failure with HENeedReToken, code -1001 and an empty message, and nothing is stored.
     * Otherwise the reply replaces the cached record whole and refreshAccountInfo runs, and its
     * result or failure reaches the caller.
     */
    private static HttpCallback accountCallbackOf(@NonNull final HttpCallback2<BnAccountInfo> callback) {
        return new HttpCallback<BnAccountInfo>(BnAccountInfo.class) {
            @Override
            public void onResponse(@NonNull BnAccountInfo result) {
                if (result.needVerify()) {
                    callback.onFailure(new HENeedReToken(), -1001, "");
                } else {
                    // Storing before the refresh gives refreshAccountInfo a cached record to merge
                    // into.
                    AccountDelegate.saveAccountInfo(result, false);
                    AccountDelegate.refreshAccountInfo(callback);
                }
            }

            @Override
            public void onFailure(final Exception ex, final int retCode, @NonNull final String retMsg) {
                if (callback != null) callback.onFailure(ex, retCode, retMsg);
            }
        };
    }

    public static boolean isLoggedIn() {
        return !CommonUtils.isNullOrEmpty(getToken());
    }

    /**
     * Stricter than isLoggedIn: both the cache's token and the token inside the cached record must
     * be non-empty.
     */
    public static boolean hasValidSession() {
        return !CommonUtils.isNullOrEmpty(getToken())
                && getAccountInfo() != null && !CommonUtils.isNullOrEmpty(getAccountInfo().getToken());
    }

    public static BnAccountInfo getAccountInfo() {
        return CacheFactory.getAccountCache().getAccountInfo();
    }

    public static String getToken() {
        return CacheFactory.getAccountCache().getToken();
    }

    /**
     * The success text is replaced by the fixed localized message, but failures keep their code
     * and message, unlike sendLoginVerifyCode.
     */
    public static void sendRegisterVerifyCode(@NonNull final String mobile, @NonNull final String smsToken,
                                              @NonNull final HttpCallback<String> callback) {
        LoginApi.sendRegisterVerifyCode(mobile, smsToken, new HttpCallback<String>(String.class)  {
            @Override
            public void onResponse(@NonNull String result) {
                if (callback != null) callback.onResponse(
                        AppContext.getInstance().getResources().getString(R.string.string_callback_content_v2accountdelegate_success));
            }

            @Override
            public void onFailure(Exception ex, int retCode, @NonNull String retMsg) {
                if (callback != null) callback.onFailure(ex, retCode, retMsg);
            }
        });
    }

    /**
     * Reads false when no record is cached; canUseAssistant below follows the same rule.
     */
    public static boolean isWhiteListed() {
        final BnAccountInfo accountInfo = getAccountInfo();
        return accountInfo != null && accountInfo.isOnWhiteList();
    }

    public static boolean canUseAssistant() {
        final BnAccountInfo accountInfo = getAccountInfo();
        return accountInfo != null && accountInfo.isAssistantAccessable();
    }

    /**
     * Runs on the shared AsyncTask thread pool. A listener that does nothing is set before
     * removeAccount(true), so the removal's outcome is ignored; any exception is printed, and the
     * task returns null.
     */
    private static void removeWechatAccount() {
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                    platform.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });
                    platform.removeAccount(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
