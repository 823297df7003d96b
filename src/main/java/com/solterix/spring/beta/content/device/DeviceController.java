/*
 * Runs the connect and quit flows for one cloud device. Each static entry point creates a new
 * controller around the device, and the controller owns its own loading and Wi-Fi dialogs.
 * Connecting goes checkAndConnect, then checkBeforeRun (the protocol prompt, the recharge prompt,
 * or allow), then a device-id check, then connectWithWifiCheck, which starts the stream activity
 * and reports success. quitDevice and forceQuitGame act only on an online device, through
 * stopDevice and exitGame, which show loading around a DeviceApi call. pendingIds is static, so
 * all controllers share it.
 */
package com.solterix.spring.beta.content.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.AppContext;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.stream2.AcGameStreamCommon2;
import com.solterix.spring.beta.biz.activity.v2.AcV2UserProtocol;
import com.solterix.spring.beta.biz.activity.v2.AcV4ChooseGame;
import com.solterix.spring.beta.biz.dialog.NoTimeDialog;
import com.solterix.spring.beta.biz.dialog.ExitDialog;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.common.c_view.CvLoadingDialog;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.DialogBuilders;
import com.solterix.spring.beta.content.ResultCallback2;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.service.api.DeviceApi;
import com.solterix.spring.beta.service.api.UserSettingsApi;

import java.util.HashSet;
import java.util.Set;

public class DeviceController {
    /**
     * Set once in the constructor. The exit requests read it through a local copy.
     */
    private BnV2Device device;

    /**
     * Created lazily by showLoading and reused by later calls on the same controller.
     */
    private CvLoadingDialog loadingDialog;
    /**
     * Created on the first Wi-Fi prompt. Each static entry point makes a new controller, so one
     * dialog is built per connect attempt.
     */
    private ExitDialog wifiDialog;

    /**
     * Device ids shared by all controllers. In this class entries are only removed, through
     * removePending.
     */
    private static Set<String> pendingIds = new HashSet<>();

    private DeviceController(BnV2Device device) {
        this.device = device;
    }

    private void dismissLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Shows the share variant only when the zero-buy cache has isOpen 1 and isShare 0, with price
     * and extra filled into share_dialog_des. Every other combination gets the recharge and cancel
     * texts.
     */
    private void showRechargeDialog(Activity activity) {
        NoTimeDialog noTimeDialog = new NoTimeDialog(activity, device.getDeviceId(), 0);
        CacheFactory.ZeroBuyReportCacheHandle zeroBuyReportCacheHandle = CacheFactory.getZeroBuyReportCache();
        if (zeroBuyReportCacheHandle.getIsOpen() == 1 && zeroBuyReportCacheHandle.getIsShare() == 0) {
            String des = String.format(activity.getResources().getString(R.string.share_dialog_des), zeroBuyReportCacheHandle.getPrice(), zeroBuyReportCacheHandle.getExtra());
            noTimeDialog.setRightText(activity.getResources().getString(R.string.share_dialog_chose_right));
            noTimeDialog.setLeftText(activity.getResources().getString(R.string.share_dialog_chose_left));
            noTimeDialog.setDesText(des);
        } else {
            noTimeDialog.setRightText(activity.getResources().getString(R.string.recharge));
            noTimeDialog.setLeftText(activity.getResources().getString(R.string.string_common_cancel));
            noTimeDialog.setDesText(activity.getResources().getString(R.string.share_dialog_no_time_des));
        }
        noTimeDialog.show();
    }

    /**
     * 用户协议
     */
    private static void openUserProtocol(final Activity activity, View v) {
        AcV2UserProtocol.start(activity);
    }

    /**
     * Returns silently on a null argument. For an offline device it shows a toast and never calls
     * cb.
     */
    static void quitDevice(final Activity activity, BnV2Device device, HttpCallback3 cb) {
        if (CommonUtils.hasNull(activity, device)) {
            return;
        }
        DeviceController controller = new DeviceController(device);
        if (device.isOnline()) {
            controller.stopDevice(activity, cb);
        } else {
            AppContext.showLongToast(activity.getResources().getString(R.string.string_toast_content_v2ydevicedelegate_norun));
        }
    }

    static void connectDevice(final Activity activity, BnV2Device device, boolean autoOpen, ResultCallback2<BnV2Device> cb) {
        checkAndConnect(activity, device, false, autoOpen, cb);
    }

    private void startGameStream(final Activity activity, final BnV2Device device, boolean isDevelop, boolean autoOpen) {
        AcGameStreamCommon2.start(activity, device.getDeviceId(), isDevelop, autoOpen);
    }

    /**
     * A null activity or device fails with an IllegalArgumentException and code -1. Otherwise the
     * device-id check waits until checkBeforeRun allows the run.
     */
    public static void checkAndConnect(final Activity activity, final BnV2Device device, final boolean isDevelop, final boolean autoOpen, final ResultCallback2<BnV2Device> cb) {
        if (CommonUtils.hasNull(activity, device)) {
            cb.onFailure(new IllegalArgumentException(), -1, "");
            return;
        }
        final DeviceController controller = new DeviceController(device);
        controller.checkBeforeRun(activity, () -> {
            // An empty device id fails with a null exception, code -1 and the not-added message,
            // and no stream is started.
            if (CommonUtils.isAnyEmpty(device.getDeviceId())) {
                if (cb != null) {
                    cb.onFailure(null, -1, activity.getResources().getString(R.string.string_callback_content_v2ydevicedelegate_noadd));
                }
                return;
            }
            controller.connectWithWifiCheck(activity, device, isDevelop, autoOpen, cb);
        });
    }

    /**
     * The "enter anyway" button of the Wi-Fi dialog. It does the same as the connected path: it
     * starts the stream and then reports success.
     */
    private void onConfirmEnter(final Activity activity, final BnV2Device device, boolean isDevelop, boolean autoOpen, final ResultCallback2 cb, DialogInterface dialog, int which) {
        dialog.dismiss();
        startGameStream(activity, device, isDevelop, autoOpen);
        if (cb != null) {
            cb.onSuccess(device);
        }
    }

    /**
     * Force-stops the game. The loading dialog is shown before the request and dismissed in both
     * callbacks, and then cb is notified.
     */
    private void exitGame(final Activity activity, final HttpCallback3 cb) {
        final BnV2Device devTmp = this.device;
        if (CommonUtils.hasNull(activity, devTmp)) {
            return;
        }
        showLoading(activity, activity.getResources().getString(R.string.string_toast_content_v2ydevicedelegate_exiting));
        DeviceApi.forceStopGame(devTmp.getGame_id(), devTmp.getDeviceId(), devTmp.getChannel_id(), new HttpCallback3() {
            @Override
            public void onFailure(Exception e, int code, String msg) {
                dismissLoading();
                AppContext.showLongToast(CommonUtils.isAnyEmpty(new String[]{}) ? activity.getResources().getString(R.string.string_toast_content_v2ydevicedelegate_exitfail) : msg);
                if (cb != null) {
                    cb.onFailure(e);
                }
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                if (cb != null) {
                    cb.onSuccess();
                }
            }
        });
    }

    @SuppressLint("InflateParams")
    private void checkBeforeRun(final Activity activity, final Runnable onAllow) {
        final BnV2Device devTmp = this.device;
        if (CommonUtils.hasNull(activity, devTmp, onAllow)) {
            return;
        }
        if (devTmp.isFreeDevice()) {
            onAllow.run();
            return;
        }
        if (CacheFactory.getSettingCache().isScriptOpenRecommend()) {
            showUserProtocol(activity);
            return;
        }
        if (devTmp.isHasNoTimeLeft()) {
            showRechargeDialog(activity);
            return;
        }
        onAllow.run();
    }

    /**
     * The first call creates the dialog as cancelable, and later calls show the same instance.
     * With a null activity and no dialog yet, nothing is shown. msg is not passed to the dialog.
     */
    private void showLoading(final Activity activity, final String msg) {
        if (this.loadingDialog == null && activity != null) {
            this.loadingDialog = new CvLoadingDialog(activity);
            this.loadingDialog.setCancelable(true);
        }
        if (this.loadingDialog != null) {
            this.loadingDialog.show();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * If the box is unchecked, the dialog stays open, because it is not dismissed. Only a checked
     * box dismisses it, enables the script through the API and calls disableScriptOpenTip.
     */
    private static void onAgreeProtocol(CheckBox checkBoxUser, final Activity activity, HttpCallback3 cb, DialogInterface dialog, int which) {
        if (!checkBoxUser.isChecked()) {
            // 如果没同意用户自主，给弹个toast
            ToastUtils.show(activity, activity.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_readstatement));
            return;
        }
        dialog.dismiss();
        UserSettingsApi.openScript(cb);
        CacheFactory.getSettingCache().disableScriptOpenTip();
    }

    /**
     * Declining also calls disableScriptOpenTip, so both answers update the cache the same way.
     * Only the API call differs.
     */
    private static void onDeclineProtocol(HttpCallback3 cb, DialogInterface dialog, int which) {
        dialog.dismiss();
        UserSettingsApi.closeScript(cb);
        CacheFactory.getSettingCache().disableScriptOpenTip();
    }

    /**
     * A null or empty id is ignored.
     */
    public static void removePending(String deviceId) {
        if (CommonUtils.isNullOrEmpty(deviceId)) {
            return;
        }
        DeviceController.pendingIds.remove(deviceId);
    }

    /**
     * Returns true only when the game chooser was started. It returns false for a null argument or
     * for an online device that is not bound to the user.
     */
    static boolean tryEnterGame(final Activity activity, BnV2Device device, int mode) {
        if (CommonUtils.hasNull(activity, device)) {
            return false;
        }
        if (!device.isBindedToUser() && device.isOnline()) {
            // 没有绑定到用户且正在运行中, 需要先退出才能进入其它云机
            AppContext.showSystemToast(activity, activity.getResources().getString(R.string.string_toast_content_v2ydevicedelegate_exitgame), 0);
            return false;
        }
        AcV4ChooseGame.start(activity, device.getDeviceId(), mode, false);
        return true;
    }

    @SuppressLint("InflateParams")
    private void showUserProtocol(final Activity activity) {
        // Inflated with a null root because the view becomes the dialog's content.
        View checkUserProtocol = LayoutInflater.from(activity).inflate(R.layout.dialog_v2_temp_with_user_protocol, null);
        TextView message = checkUserProtocol.findViewById(R.id.message);
        message.setText(activity.getResources().getString(R.string.string_text_content_v2ydevicedelegate_isvoluntary));
        View tvUserProtocol = checkUserProtocol
                .findViewById(R.id.text_label_protocol);
        final CheckBox checkBoxUser = (CheckBox) checkUserProtocol
                .findViewById(R.id.check_user);
        tvUserProtocol.setOnClickListener(v -> openUserProtocol(activity, v));
        HttpCallback3 cb = new HttpCallback3() {
            @Override
            public void onFailure(Exception e, int code, String msg) {
                ToastUtils.show(activity, msg);
            }

            @Override
            public void onSuccess() {
                ToastUtils.show(activity, activity.getResources().getString(R.string.string_toast_content_v2ydevicedelegate_openhelp));
            }
        };
        HttpCallback3 cb2 = new HttpCallback3() {
            @Override
            public void onFailure(Exception e, int code, String msg) {
                ToastUtils.show(activity, msg);
            }

            @Override
            public void onSuccess() {
                ToastUtils.show(activity, activity.getResources().getString(R.string.string_toast_content_v2ydevicedelegate_closehelp));
            }
        };
        // Not cancelable, so the dialog can only be closed by agreeing with the box checked or by
        // declining.
        DialogBuilders.createAlertDialogBuilder(activity)
                .setView(checkUserProtocol)
                .setTitle(activity.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_warmtip))
                .setCancelable(false)
                .setPositiveButton(activity.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_agree),
                        (dialog, which) -> onAgreeProtocol(checkBoxUser, activity, cb, dialog, which))
                .setNegativeButton(activity.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_noagree),
                        (dialog, which) -> onDeclineProtocol(cb2, dialog, which))
                .show();
    }

    /**
     * Same guards as quitDevice, but it calls exitGame, which uses the force-stop request.
     */
    static void forceQuitGame(final Activity activity, BnV2Device device, HttpCallback3 cb) {
        if (CommonUtils.hasNull(activity, device)) {
            return;
        }
        DeviceController controller = new DeviceController(device);
        if (device.isOnline()) {
            controller.exitGame(activity, cb);
        } else {
            AppContext.showLongToast(activity.getResources().getString(R.string.string_toast_content_v2ydevicedelegate_norun));
        }
    }

    private void connectWithWifiCheck(final Activity activity, final BnV2Device device, final boolean isDevelop, final boolean autoOpen, final ResultCallback2<BnV2Device> cb) {
        // The connection is checked only when the reminder setting is on. isWifiConnected starts
        // as true, so a missing ConnectivityManager or NetworkInfo counts as connected.
        boolean needCheckWifi = CacheFactory.getSettingCache().isWifiReminder();
        boolean isWifiConnected = true;
        // 检查当前wifi是否已经链接, 没链接提示
        if (needCheckWifi) {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null) {
                    isWifiConnected = wifiInfo.isConnected();
                }
            }
        }
        // Reminder off, or reminder on and connected, starts the stream now. Only reminder on and
        // not connected reaches the dialog.
        if (!needCheckWifi || isWifiConnected) {
            startGameStream(activity, device, isDevelop, autoOpen);
            if (cb != null) {
                cb.onSuccess(device);
            }
            return;
        }
        if (this.wifiDialog == null) {
            this.wifiDialog = new ExitDialog(activity);
            this.wifiDialog.setTitle(activity.getResources().getString(R.string.share_dialog_hint));
            this.wifiDialog.setMessage(activity.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_nowifi));
        }
        // The guard stops the buttons and check listener from being bound again while the dialog
        // is already visible.
        if (!this.wifiDialog.isShowing()) {
            this.wifiDialog.setNegativeButton(activity.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_back),
                    (dialog, which) -> dismissDialog(dialog, which))
                    .setPositiveButton(activity.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_enter),
                            (dialog, which) -> this.onConfirmEnter(activity, device, isDevelop, autoOpen, cb, dialog, which));
            this.wifiDialog.bind(false, new ExitDialog.CheckListener() {
                @Override
                public void onChecked(boolean isChecked) {
                    // Inverted: checking the box turns the reminder off, so later connects skip
                    // this prompt.
                    CacheFactory.getSettingCache().setWifiReminder(!isChecked);
                }
            });
            this.wifiDialog.show();
        }
    }

    /**
     * Stops the game through DeviceApi.stopGame, with the same loading and callback handling as
     * exitGame.
     */
    private void stopDevice(final Activity activity, final HttpCallback3 cb) {
        final BnV2Device devTmp = this.device;
        if (CommonUtils.hasNull(activity, devTmp)) {
            return;
        }
        showLoading(activity, activity.getResources().getString(R.string.string_toast_content_v2ydevicedelegate_exiting));
        DeviceApi.stopGame(devTmp.getGame_id(), devTmp.getDeviceId(), devTmp.getChannel_id(), new HttpCallback3() {
            @Override
            public void onFailure(Exception e, int code, String msg) {
                DeviceController.this.dismissLoading();
                AppContext.showLongToast(CommonUtils.isAnyEmpty(new String[]{}) ? activity.getResources().getString(R.string.string_toast_content_v2ydevicedelegate_exitfail) : msg);
                if (cb != null) {
                    cb.onFailure(e);
                }
            }

            @Override
            public void onSuccess() {
                DeviceController.this.dismissLoading();
                if (cb != null) {
                    cb.onSuccess();
                }
            }
        });
    }
}
