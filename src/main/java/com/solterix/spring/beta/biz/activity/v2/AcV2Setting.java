/*
 * Shows the account settings screen and keeps it in step with the server. Each time the screen
 * resumes, it refreshes the account info, redraws the toggles and binding rows through
 * refreshSettingsView, and checks for an app upgrade. Toggles for shake-to-quit, WeChat
 * notification and stream decoding write straight to local caches. The game-assistant and
 * game-notice toggles call the server, disable themselves until the reply, and restore their
 * previous state on failure. Logout removes home-screen shortcuts, clears the login state, opens
 * the login screen, announces the logout by broadcast and EventBus, then finishes.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.solterix.spring.R;
import com.solterix.spring.bean.EventBusBean;
import com.solterix.spring.bean.ShortcutBean;
import com.solterix.spring.bean.ShortcutListBean;
import com.solterix.spring.beta.biz.dialog.SpeedTestDialog;
import com.solterix.spring.beta.biz.dialog.ExitDialog;
import com.solterix.spring.beta.biz.dialog.UpdateDialog;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.biz.mdata.bean.BnV1Update;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.content.CompoundButtonUtils;
import com.solterix.spring.beta.content.PushManager;
import com.solterix.spring.beta.content.app.AppInfo;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.service.api.AppUpgradeApi;
import com.solterix.spring.beta.service.api.UserSettingsApi;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.spring.util.ShortcutHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class AcV2Setting extends ToolbarActivity implements View.OnClickListener{
    /**
     * Created when the activity is constructed, so it posts to the main thread. The WeChat
     * listener in bindWechat uses it to show toasts on that thread.
     */
    private Handler handler3 = new Handler();
    private boolean pending = false;
    /**
     * Built on the first logout request and reused for later ones.
     */
    private ExitDialog tipDialog;
    /**
     * Holds the shortcut list parsed during the last logout; nothing else here reads it.
     */
    public ShortcutListBean shortcutList;

    /**
     * Starts the screen for a result with request code 1909. The result carries
     * BACK_TO_DEVICE_LIST when the speed-test dialog's button closes the screen. A null activity
     * is ignored.
     */
    public static void startSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AcV2Setting.class);
        activity.startActivityForResult(intent, 1909);
    }

    /**
     * Left empty because the views are filled from onResume, through reloadAccountInfo and
     * checkForUpgrade.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_v2_setting;
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.string_title_activity_setting_set);
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored unless an account with a token is cached. The three binding rows
        // act only while their binding is missing, so a tap on a row that is already bound does
        // nothing.
        final BnAccountInfo accountInfo = AccountDelegate.getAccountInfo();
        if (accountInfo == null || accountInfo.getToken() == null ) {
            return;
        }
        switch (v.getId()) {
            case R.id.speed_test:
                UT.SettingsTrack.clickNetspeed();
                // The dialog's button callback goes to onRightButtonClick, which closes this
                // screen with a result.
                new SpeedTestDialog(this, v1 -> onRightButtonClick(v1)).show();
                break;
            case R.id.button_setting_quit_account:
                showLogoutDialog();
                break;
            case R.id.item_bind_phone:
                if (!accountInfo.isPhonenumBinded())
                    startActivity(new Intent(this, AcV2BindPhone.class));
                break;
            case R.id.item_bind_alipay:
                if (!accountInfo.isAlipayBind())
                    AcWalletAlipayAccount.launch(this, "0");
                break;
            case R.id.item_bind_wechat:
                if (!accountInfo.isWechatBinded()) {
                    bindWechat();
                }
                break;
            case R.id.item_change_pwd:
                startActivity(new Intent(this, AcV2ChangePwd.class));
                break;
        }
    }

    /**
     * Hands RESULT_OK with BACK_TO_DEVICE_LIST set to true back to the activity that called
     * startSettings, then closes.
     */
    private void onRightButtonClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("BACK_TO_DEVICE_LIST", true);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Asks the server whether a newer app version exists. The update row gets a click listener
     * only when a response arrives, and the listener depends on the answer. After a failure, no
     * listener is set here.
     */
    private void checkForUpgrade() {
        final View ver_bar_request = findViewById(R.id.item_update_check);
        AppUpgradeApi.checkUpgrade(new HttpCallback2<BnV1Update>(BnV1Update.class) {
            @Override
            public void onFailure(Exception e, int status, String msg) {
                ((TextView) findViewById(R.id.app_new_version_text)).setText("v" + AppInfo.getVersionName());
                if (!CommonUtils.isNullOrEmpty(msg)) {
                    ToastUtils.show(AcV2Setting.this, msg);
                }
            }

            @Override
            public void onResponse(BnV1Update update) {
                showVersion(update);
            }

            public void showVersion(BnV1Update update) {
                // When a newer version exists, the marker is shown, the label shows the server's
                // version name, and a tap opens the update dialog. Otherwise the label shows the
                // installed version and a tap only toasts that the app is current. Both paths
                // record the same tracking event.
                if ((update).hasNewVersion()) {
                    findViewById(R.id.update_symbol_new).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.app_new_version_text)).setText("v" + update.getVersion_name());
                    ver_bar_request.setOnClickListener(view -> onUpdateClick(update, view));
                } else {
                    ((TextView) findViewById(R.id.app_new_version_text)).setText("v" + AppInfo.getVersionName());
                    ver_bar_request.setOnClickListener(v -> onNoNewVersionClick(v));
                }
            }

            private void onUpdateClick(BnV1Update update, View v) {
                UT.SettingsTrack.clickVersionUpdate();
                UpdateDialog.create(AcV2Setting.this, update, true);
            }

            private void onNoNewVersionClick(View v) {
                ToastUtils.show(AcV2Setting.this, getResources().getString(R.string.string_toast_activity_setting_newversion));
                UT.SettingsTrack.clickVersionUpdate();
            }
        });
    }

    /**
     * Refreshes the cached account info, then redraws the settings. The flag passed to the redraw
     * tells it whether the refresh succeeded.
     */
    private void reloadAccountInfo() {
        AccountDelegate.refreshAccountInfo(new HttpCallback2<BnAccountInfo>(BnAccountInfo.class) {
            @Override
            public void onResponse(BnAccountInfo info) {
                // The base handler runs first; after it returns, the view is redrawn from
                // AccountDelegate.getAccountInfo().
                super.onResponse(info);
                refreshSettingsView(true);
            }

            @Override
            public void onFailure(Exception e, int status, String msg) {
                if (!CommonUtils.isNullOrEmpty(msg))
                    ToastUtils.show(AcV2Setting.this, msg);
                // After a failure the toggles are still drawn from the caches. The game-notice
                // toggle is left without a listener and the binding rows are not updated.
                refreshSettingsView(false);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void refreshSettingsView(boolean asyncNetworkRequestSuccess) {
        final BnAccountInfo accountInfo = AccountDelegate.getAccountInfo();

        // For each toggle the listener is removed before the state is set from storage, then
        // attached again. Without this, a redraw would fire the listener, which would write back
        // to the cache or call the server.
        final CheckBox toggleShakeQuit = findViewById(R.id.toggle_shake_quit);
        toggleShakeQuit.setOnCheckedChangeListener(null);
        toggleShakeQuit.setChecked(CacheFactory.getSettingCache().isShakeCloseGameStream());
        toggleShakeQuit.setOnCheckedChangeListener((buttonView, isChecked) -> applyShakeQuit(buttonView, isChecked));

        final CheckBox toggleWechat = findViewById(R.id.toggle_notify_wechat);
        toggleWechat.setOnClickListener(null);
        toggleWechat.setChecked(CacheFactory.getSettingCache().isNotificationStatus());
        toggleWechat.setOnCheckedChangeListener((buttonView, isChecked) -> applyWechatNotify(buttonView, isChecked));

        final CheckBox toggleGameAssistant = findViewById(R.id.toggle_game_assitant);
        toggleGameAssistant.setOnCheckedChangeListener(null);
        // A missing account shows the assistant toggle as off.
        toggleGameAssistant.setChecked(accountInfo != null && accountInfo.isAssistantAccessable());
        toggleGameAssistant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // The switch stays disabled until the server replies, so a second request cannot
                // start while one is in flight.
                toggleGameAssistant.setEnabled(false);
                String msg = isChecked
                        ? getString(R.string.string_toast_content_v2ydevicedelegate_openhelp)
                        : getString(R.string.string_toast_content_v2ydevicedelegate_closehelp);
                // On failure this runs to put the switch back to its previous state (!isChecked)
                // through CompoundButtonUtils.setCheckedSilently, which is given this listener.
                Runnable sRevertChecked = () -> CompoundButtonUtils.setCheckedSilently(!isChecked, toggleGameAssistant, this);
                Runnable sEnableAfterDone = () -> toggleGameAssistant.setEnabled(true);
                // The server receives the opposite of the new state. For example, turning the
                // switch on sends false to changeScript.
                UserSettingsApi.changeScript(!isChecked, createAssistCallback(AcV2Setting.this, msg, sEnableAfterDone, sRevertChecked));
            }
        });

        // 流初始化方式 软解或者硬解
        CheckBox checkStreamCodec = findViewById(R.id.toggle_stream_codec);
        checkStreamCodec.setOnClickListener(null);
        // Checked means soft decoding. The label reads 软解码 when checked and 硬解码 otherwise, and
        // applyStreamCodec keeps it that way on later changes.
        boolean checked = CacheFactory.getBehaviorCache().isSoftDecode();
        checkStreamCodec.setChecked(checked);
        ((TextView) findViewById(R.id.label_stream_codec)).setText(checked ? "软解码" : "硬解码");
        checkStreamCodec.setOnCheckedChangeListener((buttonView, isChecked) -> applyStreamCodec(buttonView, isChecked));

        final CheckBox toggleGameNotice = findViewById(R.id.toggle_notify_game);
        toggleGameNotice.setOnCheckedChangeListener(null);
        toggleGameNotice.setChecked(accountInfo != null && accountInfo.isGamePush());
        // The game-notice listener and the binding rows are set up only after a successful refresh
        // that produced an account. Otherwise the toggle shows its state, but changing it sends
        // nothing to the server.
        if (asyncNetworkRequestSuccess && accountInfo != null) {
            toggleGameNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    toggleGameNotice.setEnabled(false);
                    String msg = isChecked
                            ? getString(R.string.string_toast_content_v2ydevicedelegate_openpush)
                            : getString(R.string.string_toast_content_v2ydevicedelegate_closepush);
                    // One inverted value goes both to changePush and, as closing, to the callback.
                    // Turning the switch off gives switchOpen true, so push is stopped after the
                    // server confirms.
                    final boolean switchOpen = !isChecked;
                    Runnable sRevertChecked = () -> CompoundButtonUtils.setCheckedSilently(!isChecked, toggleGameNotice, this);
                    Runnable sEnableAfterDone = () -> toggleGameNotice.setEnabled(true);
                    UserSettingsApi.changePush(switchOpen, createPushCallback(AcV2Setting.this, switchOpen, msg, sEnableAfterDone, sRevertChecked));
                }
            });
            final TextView txtWxmlq = findViewById(R.id.text_wechat_bind_state);
            txtWxmlq.setText(accountInfo.isWechatBinded() ? getResources().getString(R.string.string_txt_activity_setting_bind) : getResources().getString(R.string.string_layout_text_activity_setting_nobind));
            // Bound and unbound states use two different text colours. The same pair is used for
            // the phone and Alipay rows.
            txtWxmlq.setTextColor(Color.parseColor(accountInfo.isWechatBinded() ? "#007eff" : "#e36c0a"));

            final TextView phone_view = findViewById(R.id.text_phone_bind_state);
            final TextView bindPhone_view = findViewById(R.id.tv_phonebindnum);
            phone_view.setText(accountInfo.isPhonenumBinded() ? getResources().getString(R.string.string_txt_activity_setting_bind) : getResources().getString(R.string.string_txt_activity_setting_unbind));
            phone_view.setTextColor(Color.parseColor(accountInfo.isPhonenumBinded() ? "#007eff" : "#e36c0a"));
            // The bound number is shown only while a phone is bound. A null mobile leaves the
            // previous text in place.
            bindPhone_view.setVisibility(accountInfo.isPhonenumBinded() ? View.VISIBLE : View.GONE);
            if (accountInfo.getMobile() != null)
                bindPhone_view.setText(accountInfo.getMobile());

            final TextView alipay_view = findViewById(R.id.text_alipay_bind_state);
            final TextView alipayBindPhone_view = findViewById(R.id.tv_alipaybindnum);
            alipay_view.setText(accountInfo.isAlipayBind() ? getResources().getString(R.string.string_txt_activity_setting_bind) : getResources().getString(R.string.string_txt_activity_setting_unbind));
            alipay_view.setTextColor(Color.parseColor(accountInfo.isAlipayBind() ? "#007eff" : "#e36c0a"));
            // Same rule as the phone row: the account is visible only when bound, and its text
            // changes only when the value is non-null.
            alipayBindPhone_view.setVisibility(accountInfo.isAlipayBind() ? View.VISIBLE : View.GONE);
            if (accountInfo.getAlipay_account() != null)
                alipayBindPhone_view.setText(accountInfo.getAlipay_account());
        }
    }

    /**
     * Records the open or close event, then stores the choice in the setting cache.
     */
    private static void applyShakeQuit(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            UT.SettingsTrack.sharkExitOpen();
        } else {
            UT.SettingsTrack.sharkExitClose();
        }
        CacheFactory.getSettingCache().setShakeCloseGameStream(isChecked);
    }

    private static void applyWechatNotify(CompoundButton buttonView, boolean isChecked) {
        CacheFactory.getSettingCache().setNotificationStatus(isChecked);
    }

    /**
     * Keeps the label in step with the switch and stores whether soft decoding is chosen.
     */
    private void applyStreamCodec(CompoundButton buttonView, boolean isChecked) {
        TextView title = findViewById(R.id.label_stream_codec);
        title.setText(isChecked ? "软解码" : "硬解码");
        CacheFactory.getBehaviorCache().setSoftDecode(isChecked);
    }

    /**
     * Builds the callback for the assistant switch. A failed change toasts the message, re-enables
     * the switch and reverts it. A successful change refreshes the account info first, and only
     * then re-enables the switch and toasts the prepared message. If that refresh fails, it takes
     * the same path as a failed change, so the switch is reverted.
     */
    private HttpCallback3 createAssistCallback(final Activity activity, final String message, final Runnable enableAction, final Runnable revertAction) {
        return new HttpCallback3() {
            // Null actions are skipped, so either Runnable may be omitted.
            void showFailure(String msg) {
                ToastUtils.show(activity, msg);
                if (enableAction != null) {
                    enableAction.run();
                }
                if (revertAction != null) {
                    revertAction.run();
                }
            }

            @Override
            public void onFailure(Exception e, int status, String msg) {
                showFailure(msg);
            }

            @Override
            public void onSuccess() {
                //重新获取账户信息
                AccountDelegate.refreshAccountInfo(new HttpCallback2<BnAccountInfo>(BnAccountInfo.class) {
                    @Override
                    public void onResponse(BnAccountInfo obj) {
                        if (enableAction != null) {
                            enableAction.run();
                        }
                        ToastUtils.show(activity, message);
                    }

                    @Override
                    public void onFailure(Exception e, int status, String msg) {
                        showFailure(msg);
                    }
                });
            }
        };
    }

    /**
     * Works like createAssistCallback, with one addition. After the account refresh succeeds,
     * closing decides what happens to push: true stops it and records a close event, false records
     * an open event and sets the push alias to the account token.
     */
    private HttpCallback3 createPushCallback(final Activity activity, final Boolean closing, final String message, final Runnable enableAction, final Runnable revertAction) {
        return new HttpCallback3() {
            void showFailure(String msg) {
                ToastUtils.show(activity, msg);
                if (enableAction != null) {
                    enableAction.run();
                }
                if (revertAction != null) {
                    revertAction.run();
                }
            }

            @Override
            public void onFailure(Exception e, int status, String msg) {
                showFailure(msg);
            }

            @Override
            public void onSuccess() {
                AccountDelegate.refreshAccountInfo(new HttpCallback2<BnAccountInfo>(BnAccountInfo.class) {
                    @Override
                    public void onResponse(BnAccountInfo obj) {
                        if (enableAction != null) {
                            enableAction.run();
                        }
                        ToastUtils.show(activity, message);
                        // closing is unboxed here. It is non-null because it comes from the
                        // primitive switchOpen.
                        if (closing) {
                            PushManager.getSharedInstance().stopPush();
                            UT.SettingsTrack.gameNoticeClose();
                        } else {
                            UT.SettingsTrack.gameNoticeOpen();
                            PushManager.getSharedInstance().setAlias(AccountDelegate.getToken());
                        }
                    }

                    @Override
                    public void onFailure(Exception e, int status, String msg) {
                        showFailure(msg);
                    }
                });
            }
        };
    }

    /**
     * Shows the dialog only when it is not already showing, so repeated taps do not stack copies.
     */
    private void showLogoutDialog() {
        if (tipDialog == null) {
            tipDialog = new ExitDialog(this);
            tipDialog.setTitle("温馨提示");
            tipDialog.setMessage("确定退出当前帐号");
            tipDialog.hideCheckBox();
            // The negative button only dismisses the dialog. The positive button runs the whole
            // logout in dismissDialog.
            tipDialog.setNegativeButton("取消", (dialog, which) -> openAppSettings(dialog, which))
                    .setPositiveButton("确定", (dialog, which) -> dismissDialog(dialog, which));
        }
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    private static void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Logs out in this order: dismiss, delete shortcuts, clear the login state, open the login
     * screen with 1, broadcast the log-out action, post a "logout" EventBus event, then finish
     * this screen.
     */
    private void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
        removeShortcuts();
        AccountDelegate.clearLoginState();
        AcV2Login.start(AcV2Setting.this, 1);
        Intent intent = new Intent("com.solterix.games.action.INTENT_ACTION_USER_LOG_OUT");
        sendBroadcast(intent);
        EventBus.getDefault().post(new EventBusBean("logout"));
        AcV2Setting.this.finish();

    }

    /**
     * Reads the stored shortcut JSON and deletes one home-screen shortcut per entry, using each
     * entry's device name. A null JSON string, or a list that parses to null or to no entries,
     * deletes nothing.
     */
    private void removeShortcuts() {
        Gson gson = new Gson();
        String shortcuts = CacheFactory.getShortcutCache().getShortcutJson();
        if (shortcuts != null) {
            shortcutList = new ShortcutListBean();
            shortcutList = gson.fromJson(shortcuts, ShortcutListBean.class);
            if (shortcutList != null && shortcutList.getList().size() > 0)
                for (int i = 0; i < shortcutList.getList().size(); i++) {
                    ShortcutHelper.deleteShortcut(this, ((ShortcutBean) shortcutList.getList().get(i)).getDevice_name());
                }
        }
    }

    /**
     * Starts a WeChat login and attaches the result to the current account. The platform listener
     * reports outcomes for action 8 with toasts posted through handler3. The HTTP callback reports
     * the server result. On success, the account info is reloaded so the WeChat row shows as
     * bound.
     */
    private void bindWechat() {
        PlatformActionListener listener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                if (action == 8) {
                    handler3.post(() -> {
                        ToastUtils.show(AcV2Setting.this, getResources().getString(R.string.string_toast_activity_setting_torightsuccess));
                    });
                } else {
                    ToastUtils.show(AcV2Setting.this, getResources().getString(R.string.string_toast_activity_setting_torighterror));
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                if (action == 8) {
                    handler3.post(() -> {
                        ToastUtils.show(AcV2Setting.this, getResources().getString(R.string.string_toast_activity_setting_torighterror));
                    });
                }
                // The stack trace is printed for every action, not only 8.
                t.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (action == 8) {
                    handler3.post(() -> {
                        ToastUtils.show(AcV2Setting.this, getResources().getString(R.string.string_toast_activity_setting_torightcancle));
                    });
                }
            }
        };
        AccountDelegate.loginWithWechat(new HttpCallback3() {

                                            @Override
                                            public void onFailure(Exception e, int status, String msg) {
                                                if (!CommonUtils.isNullOrEmpty(msg)) {
                                                    ToastUtils.show(AcV2Setting.this, msg, 0);
                                                }
                                            }

                                            @Override
                                            public void onSuccess() {
                                                // Reloading redraws the settings, so the WeChat row
                                                // and colour change without leaving the screen.
                                                ToastUtils.show(AcV2Setting.this, getResources().getString(R.string.string_toast_activity_setting_bindsuccess));
                                                reloadAccountInfo();
                                            }
                                        }

                , listener);

    }


    /**
     * Runs on every return to the screen. Bindings made in the phone, Alipay or password screens
     * appear as soon as the user comes back, and the version row is checked again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reloadAccountInfo();
        checkForUpgrade();
    }
}
