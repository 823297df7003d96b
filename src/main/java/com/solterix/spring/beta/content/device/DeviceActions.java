/*
 * Static helpers that decide whether a cloud device may be opened and then open it, or that quit
 * its current game. openDevice checks in turn that a game is selected, that a channel is selected,
 * that a free device is not in a clone environment, and that the free package is installed. It
 * then calls requestOpen, which skips repeat taps and hands off to DeviceController.connectDevice.
 * The quit helpers call DeviceController, and on success they drop the device from
 * DeviceInfoDistributor and run the caller's callback. lastOpenTimes is the only state shared
 * between calls.
 */
package com.solterix.spring.beta.content.device;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.solterix.spring.AppContext;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcV2FavChannelList;
import com.solterix.spring.beta.biz.dialog.ExplainDialog;
import com.solterix.spring.beta.biz.dialog.ExitDialog;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.CloneDetector;
import com.solterix.spring.beta.content.ResultCallback2;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.service.api.DeviceApi;
import com.solterix.spring.beta.service.biz.AsyncTaskRunner;
import com.solterix.spring.util.ChannelUtils;

import java.util.HashMap;

public class DeviceActions {
    /**
     * Maps a device id to the millisecond time of its last open attempt. Only requestOpen reads or
     * writes it, and entries are only added or overwritten.
     */
    private static HashMap<String, Long> lastOpenTimes = new HashMap<>();


    /**
     * Each failed check returns early and never runs callback. mode is passed on to the game
     * chooser or the channel list, whichever the failed check opens.
     */
    public static void openDevice(final Activity activity, final View btnOpen, final BnV2Device device, int mode, boolean autoOpen, final Runnable callback) {
        if (!device.isGameSelected()) {
            DeviceController.tryEnterGame(activity, device, mode);
            return;
        }
        if (!device.isGameChannelSelected()) {
            showChannelNotice(activity, device, mode);
            return;
        }
        // 免费设备检测到克隆环境
        if (device.isFreeDevice() && CloneDetector.isCloneEnvironment(activity, null)) {
            ToastUtils.show(activity, activity.getString(R.string
                    .string_caution_for_multi_apps_on_one_device));
            return;
        }
        // 免费游戏需要检测安装包是否安装
        if (device.isFreeDevice() && device.isNeedVerifyDownPack()) {
            // The button stays disabled while the install check runs in the background, which
            // blocks repeat taps. The callback enables it again whatever the result.
            if (btnOpen != null) {
                btnOpen.setEnabled(false);
            }
            // 检查是否已安装免费包
            AsyncTaskRunner.execute(new AsyncTaskRunner.Task<Boolean>() {
                @Override
                public Boolean run() {
                    return checkPackInstalled();
                }

                @Override
                public void callback(Boolean hasInstalled) {
                    // A null result is treated the same as not installed.
                    if (hasInstalled == null || !hasInstalled) {
                        ToastUtils.show(activity, activity.getResources().getString(R.string.string_toast_content_ypdcontroller_freeinstall));
                    } else {
                        requestOpen(activity, device, autoOpen, callback);
                    }
                    if (btnOpen != null) {
                        btnOpen.setEnabled(true);
                    }
                }

                private Boolean checkPackInstalled() {
                    if (device != null) {
                        return ChannelUtils.isChannelMatched(AppContext.getInstance(), device.getPkgname());
                    }
                    return false;
                }
            });
            return;
        }
        requestOpen(activity, device, autoOpen, callback);
    }

    /**
     * Uses forceQuitGame, which calls DeviceApi.forceStopGame. requireGameThen uses quitDevice,
     * which calls stopGame. For an offline device DeviceController only shows a toast, and
     * callback is never run.
     */
    public static void ensureGameThen(final Activity activity, final BnV2Device device, final Runnable callback) {
        if (!device.isGameSelected()) {
            ToastUtils.show(activity, activity.getResources().getString(R.string.string_toast_content_ypdcontroller_choosegame));
            return;
        }
        DeviceController.forceQuitGame(activity, device, new HttpCallback3() {
            @Override
            public void onSuccess() {
                DeviceInfoDistributor.removeDevice(device);
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * 选择通道弹框
     */
    private static void showChannelNotice(Context activity, final BnV2Device device, final int mode) {
        final ExitDialog channelDialog = new ExitDialog(activity);
        channelDialog.hideCheckBox();
        channelDialog.setTitle(activity.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_warmtip));
        channelDialog.setMessage(activity.getResources().getString(R.string.choose_game_channel_notice));
        // The positive button opens the favourite channel list for this device. Cancel only closes
        // the dialog.
        if (!channelDialog.isShowing()) {
            channelDialog.setNegativeButton(activity.getResources().getString(R.string.string_dialog_button_cancel),
                    (dialog, which) -> dismissDialog(dialog, which))
                    .setPositiveButton(activity.getResources().getString(R.string.string_text_activity_gametaskdetail_sure),
                            (dialog, which) -> onChooseChannel(activity, device, mode, dialog, which));
            channelDialog.show();
        }
    }

    private static void onChooseChannel(Context activity, BnV2Device device, int mode, DialogInterface dialog, int which) {
        dialog.dismiss();
        // The Context is cast to Activity, so showChannelNotice must be given an Activity.
        // openDevice always passes one.
        AcV2FavChannelList.start((Activity) activity, device.getDeviceId(), device.getGame_id(), device.getGame_name(), mode, "");
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Thin pass-through to DeviceApi.registerDevice. The callback string and cb are forwarded
     * unchanged.
     */
    public static void postRequest(String game_id, String deviceId, String channelId, String fromType, String callback, final HttpCallback3 cb) {
        DeviceApi.registerDevice(game_id, deviceId, channelId, fromType, callback, cb);
    }

    public static void postToggle(String deviceId, boolean isTogglePlaying, final HttpCallback3 cb) {
        DeviceApi.reportFinishOffline(deviceId, isTogglePlaying, cb);
    }

    public static boolean tryEnter(Activity activity, BnV2Device device, int mode) {
        return DeviceController.tryEnterGame(activity, device, mode);
    }

    public static void requireGameThen(final Activity activity, final BnV2Device device, final Runnable callback) {
        if (!device.isGameSelected()) {
            ToastUtils.show(activity, activity.getResources().getString(R.string.string_toast_content_ypdcontroller_choosegame));
            return;
        }
        selectGame(activity, device, callback);
    }

    private static void requestOpen(final Activity activity, final BnV2Device device, boolean autoOpen, final Runnable callback) {
        // A device with no entry reads as 0, so its first tap always passes. Example: after an
        // attempt at 10,000 ms, a tap at 10,800 ms gives a difference of 800, which is within
        // 1000, so it is dropped. A tap at 11,001 ms passes and records 11,001.
        Long t = lastOpenTimes.get(device.getDeviceId());
        t = t == null ? 0 : t;
        if ((System.currentTimeMillis() - t) <= 1000) {
            return;
        }
        // The time is stored before the request finishes, so a request that fails still starts the
        // one-second window.
        lastOpenTimes.put(device.getDeviceId(), System.currentTimeMillis());
        DeviceController.connectDevice(activity, device, autoOpen, new ResultCallback2<BnV2Device>() {
            @Override
            public void onFailure(Exception e, int code, String msg) {
                // 发送请求失败, 移除掉当前设备的打开中锁
                DeviceController.removePending(device.getDeviceId());
                // Failure code 11034 opens an ExplainDialog instead of a toast. Any other failure
                // shows msg, or the generic open-failure text when msg is empty.
                if (code == 11034) {
                    new ExplainDialog(activity, 1, "").show();
                } else {
                    ToastUtils.show(activity, CommonUtils.isAnyEmpty(msg) ? activity.getResources().getString(R.string.string_toast_content_ypdcontroller_openfail) : msg);
                }
            }

            // Runs after DeviceController has started the stream activity.
            @Override
            public void onSuccess(BnV2Device yd) {
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * Stops the device through DeviceController.quitDevice. On success it removes the device from
     * DeviceInfoDistributor before running callback.
     */
    private static void selectGame(final Activity activity, final BnV2Device device, final Runnable callback) {
        DeviceController.quitDevice(activity, device, new HttpCallback3() {
            @Override
            public void onSuccess() {
                DeviceInfoDistributor.removeDevice(device);
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }
}
