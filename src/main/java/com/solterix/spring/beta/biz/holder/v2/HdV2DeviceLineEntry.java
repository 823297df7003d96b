/*
 * Binds one cell of a two-column device grid from an MdV2Device: name, game, channel, running-task
 * text, status dot, screenshot and button icons, plus the click handlers for start/stop, expand,
 * more, recharge and the "add device" placeholder. The owning HdV2DeviceLineGroup creates one
 * entry per side and calls doSet directly, so init must already have found the views. Start/stop
 * goes through startOrStopGame, which either opens the device or confirms through ExitDialog. Both
 * paths end by removing the device from DeviceInfoDistributor and recomputing the start icon. A
 * successful add is handed back to the group's performDeviceAdd.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStart;
import com.solterix.spring.beta.biz.activity.v2.AcV2Pay;
import com.solterix.spring.beta.biz.adapter.BaseHolder;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.dialog.DgFmDeviceDetail;
import com.solterix.spring.beta.biz.dialog.ExitDialog;
import com.solterix.spring.beta.biz.fragment.v2.DeviceListFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.biz.view.CvDeviceScreenImage;
import com.solterix.spring.beta.biz.view.CvDrawableText;
import com.solterix.spring.beta.biz.view.CvV3DeviceGridStartControlPanel;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.ClipboardUtil;
import com.solterix.spring.beta.content.ViewAnimations;
import com.solterix.spring.beta.content.device.DeviceActions;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.content.devicestyle.DeviceBackground;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.HttpCallback;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.service.api.DeviceApi;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.spring.util.DensityUtil;

/**
 * 叶子：设备网格中的单个设备条目
 */
public class HdV2DeviceLineEntry extends BaseHolder<MdV2Device>
        implements IHdV2MoveableDevice {
    private static final String TAG = "CvDeviceScreenImage#";
    /**
     * Screenshot size in pixels, computed once in init. Width is half the screen minus 20 dp: on a
     * 1080 px wide screen where 20 dp is 60 px, that gives 540 - 60 = 480.
     */
    private int mScreenImageWidth;
    private int mScreenImageHeight;
    private View mDescZone;
    private CvV3DeviceGridStartControlPanel mControlPannel;
    private TextView mGameChannel;
    private TextView mDeviceName;
    private TextView mCurTaskName;
    private CvDrawableText mGameName;
    /**
     * Obtained lazily, the first time the success callback from getSimpleCallback runs.
     */
    private LocalBroadcastManager mIocalBroadcastManager;
    private ImageView mTagIv;
    private ImageView mButtonMore;
    /**
     * 进入游戏
     */
    private ImageView mIvStart;
    private ImageView rechargeIv;
    private ImageView rechargeTagIv;
    private View mButtonExpand;
    private CvDeviceScreenImage mImageScreen;
    /**
     * 添加设备
     */
    private LinearLayout mLlAdd;
    /**
     * 设备
     */
    private RelativeLayout mRlDevice;
    /**
     * 标题区
     */
    private RelativeLayout gameZoneRl;

    /**
     * 限时
     */
    private ImageView mTimeLimited;
    /**
     * The model from the latest doSet with a non-null device bean.
     */
    private MdV2Device mCurItem;
    /**
     * Created with the holder, so it uses the looper of the thread that built the holder; the
     * panel toggle clears everything pending on it.
     */
    private Handler mHandler = new Handler();
    /**
     * Built on first use and reused; only its message text changes between calls.
     */
    private ExitDialog mDgExit;
    /**
     * Set through setMessenger; while it is null, sendMsg does nothing.
     */
    private Handler mMessenger = null;
    /**
     * Owning row; receives the newly added device after addDevice succeeds.
     */
    private HdV2DeviceLineGroup mHDContainer;

    public HdV2DeviceLineEntry(View view, HdV2DeviceLineGroup container) {
        super(view);
        this.mHDContainer = container;
    }

    private void Logging(MdV2Device mCurItem, String format) {
    }

    @Override
    public int getTopOffsetScreenImage() {
        int[] location = new int[2];
        mImageScreen.getLocationOnScreen(location); //获取在屏幕上的坐标
        return location[1];
    }

    //-----------------------系统事件
    @Override
    protected void init(View view) {
        mGameName = view.findViewById(R.id.text_game_name);
        mCurTaskName = view.findViewById(R.id.text_cur_task);
        mDeviceName = view.findViewById(R.id.text_device_name);
        mGameChannel = view.findViewById(R.id.text_game_channel);
        mImageScreen = view.findViewById(R.id.img_screen);
        mDescZone = view.findViewById(R.id.device_desc_text);
        mTagIv = view.findViewById(R.id.img_device_tag);
        mButtonMore = view.findViewById(R.id.button_more);
        mIvStart = view.findViewById(R.id.iv_start);
        rechargeIv = view.findViewById(R.id.iv_device_gride_recharge);
        rechargeTagIv = view.findViewById(R.id.iv_device_gride_recharge_tag);
        // Half the display width minus a 20 dp margin; the height below is a fixed 97.5 dp.
        mScreenImageWidth = view.getResources().getDisplayMetrics().widthPixels / 2 - DensityUtil.dp2px(view.getContext(), 20.0f);
        mScreenImageHeight = DensityUtil.dp2px(view.getContext(), 97.5f);
        mControlPannel = view.findViewById(R.id.control_panel);
        mTimeLimited = view.findViewById(R.id.img_time_limit);
        mButtonExpand = view.findViewById(R.id.button_expand);
        mLlAdd = view.findViewById(R.id.ll_add);
        mRlDevice = view.findViewById(R.id.rl_device);
        gameZoneRl = view.findViewById(R.id.game_title_zone);

        // Three placeholder drawables for the screenshot view: hint, loading and offline loading.
        mImageScreen.setPlaceholders(R.drawable.game_shot_hint_small,
                R.drawable.game_shot_loading_small,
                R.drawable.game_shot_offline_loading_small);
    }

    @SuppressLint("")
    @Override
    protected void set(final Activity act, final ItemAdapter adapter, final MdV2Device item, final int position) {
        // Only delegates; the group calls doSet itself, which is why doSet is package-visible.
        doSet(act, adapter, item, position);
    }

    /**
     * Builds a listener that slides the control panel in from the right and the description zone
     * up when the panel is GONE, and slides both out otherwise.
     */
    private View.OnClickListener getControlPannelToggleListener() {
        return new View.OnClickListener() {

            private void dismiss() {
                ViewAnimations.animateWithoutEndAction(Techniques.SlideOutRight, mControlPannel);
                ViewAnimations.animateDefault(Techniques.SlideOutDown, mDescZone);
            }

            private void show() {
                ViewAnimations.animateDefault(Techniques.SlideInRight, mControlPannel);
                ViewAnimations.animateDefault(Techniques.SlideInUp, mDescZone);
            }

            private void toggle() {
                // Drops every callback and message queued on mHandler before the panel changes
                // state.
                mHandler.removeCallbacksAndMessages(null);
                if (mControlPannel.getVisibility() == View.GONE) {
                    show();
                } else {
                    dismiss();
                }
            }

            @Override
            public void onClick(View view) {
                toggle();
            }
        };
    }

    /**
     * Has three cases, in order. Offline shows the start icon and marks a trial device as not
     * running. Online and bound to the user shows the reboot icon. Any other online device shows
     * the stop icon and marks a trial device as running. Free devices use their own start and stop
     * drawables.
     */
    private void refreshEnterButtonState(BnV2Device device) {
        if (!device.isOnline()) {
            mIvStart.setImageResource(device.isFreeDevice() ? R.drawable.ic_free_device_start : R.drawable.ic_device_start);
            if (device.getIs_experience()) {
                CacheFactory.getOtherActionReportCache().setTrialDeviceRunning(false);
            }
            return;
        }
        if (device.isBindedToUser()) {
            mIvStart.setImageResource(R.drawable.ic_device_reboot);
            return;
        }
        mIvStart.setImageResource(device.isFreeDevice() ? R.drawable.ic_free_device_stop : R.drawable.ic_device_stop);
        if (device.getIs_experience()) {
            CacheFactory.getOtherActionReportCache().setTrialDeviceRunning(true);
        }
    }

    /**
     * Sends an empty message whose what-code is msgTxt; startOrStopGame uses code 2 after opening
     * a device.
     */
    private void sendMsg(int msgTxt) {
        if (mMessenger != null) {
            mMessenger.sendEmptyMessage(msgTxt);
        }
    }

    private void showControlPanelImmediately() {
        ViewAnimations.animate(Techniques.SlideInRight, 0L, mControlPannel);
        ViewAnimations.animate(Techniques.SlideInUp, 0L, mDescZone);
    }

    /**
     * act must be an Activity, because the confirm action casts it. The message is chosen on every
     * call: reboot text for a device bound to the user, exit text otherwise.
     */
    private void showTipDialog(final Context act, final MdV2Device device) {
        if (mDgExit == null) {
            mDgExit = new ExitDialog(act);
            mDgExit.setTitle(act.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_warmtip));
            mDgExit.hideCheckBox();
        }
        mDgExit.setMessage(act.getResources().getString(device.getDevice().isBindedToUser() ? R.string.string_dialog_reboot_msg : R.string.string_dialog_exit_msg));
        // Buttons are attached and the dialog shown only when it is not already visible, so a
        // repeat tap while it is open only updates the message.
        if (!mDgExit.isShowing()) {
            mDgExit.setNegativeButton(act.getResources().getString(R.string.string_dialog_button_cancel), (dialog, which) -> dialog.dismiss()).setPositiveButton(act.getResources().getString(R.string.string_text_activity_gametaskdetail_sure), (dialog, which) -> {
                dialog.dismiss();
                // Picks the analytics event: the small-screen close event for a bound device, the
                // reboot close event otherwise.
                if (device.getDevice() != null) {
                    if (device.getDevice().isBindedToUser()) {
                        UT.DeviceEvents.closeStreamSmallScreen();
                    } else {
                        UT.DeviceEvents.closeStreamReboot();
                    }
                }
                // After the game requirement is handled, the callback drops the device from the
                // distributor and refreshes the icon from the same bean.
                DeviceActions.requireGameThen((Activity) act, device.getDevice(), () -> {
                    DeviceInfoDistributor.removeDevice(device.getDevice());
                    refreshEnterButtonState(device.getDevice());
                });
            });
            mDgExit.show();
        }
    }

    /**
     * A null item is ignored, and with no game selected only a toast appears. An online device
     * asks for confirmation first. An offline device is opened straight away, using the clicked
     * view and the current screenshot offset. item.getDevice() must not be null here.
     */
    private void startOrStopGame(final MdV2Device item, final Context act, View view) {
        if (item == null) {
            return;
        }
        if (!item.getDevice().isGameSelected()) {
            ToastUtils.show(act, act.getResources().getString(R.string.string_toast_content_ypdcontroller_choosegame));
            return;
        }
        if (item.isOnline()) {
            showTipDialog(act, item);
        } else {
            DeviceActions.openDevice((Activity) act, view, item.getDevice(), getTopOffsetScreenImage(), false, () -> {
                DeviceInfoDistributor.removeDevice(item.getDevice());
                sendMsg(2);
                refreshEnterButtonState(item.getDevice());
            });
        }
    }

    @SuppressLint("")
    void doSet(final Activity act, final ItemAdapter adapter, final MdV2Device device, final int position) {
        final BnV2Device bean = device.getDevice();
        if (bean != null) {
            // isIsadd marks the placeholder "add device" cell. Only the visibility flips here; the
            // rest of the binding still runs on the hidden device layout.
            if (bean.isIsadd()) {
                mLlAdd.setVisibility(View.VISIBLE);
                mRlDevice.setVisibility(View.GONE);
            } else {
                mLlAdd.setVisibility(View.GONE);
                mRlDevice.setVisibility(View.VISIBLE);
            }
            // 免费设备 -- 按钮更改
            rechargeIv.setVisibility(bean.isFreeDevice() ? View.GONE : View.VISIBLE);
            // 标题区
            if (bean.isFreeDevice()) {
                gameZoneRl.setBackgroundResource(R.drawable.ic_free_device_status_unfold_bg);
            } else {
                gameZoneRl.setBackgroundColor(act.getResources().getColor(R.color.white));
            }
            // 免费设备--是否显示活动充值按钮，且在付费设备上
            rechargeTagIv.setVisibility(bean.isFreeDevice() ? View.GONE : (CacheFactory.getCommonCache().isRechargeTagEnabled() ? View.VISIBLE : View.GONE));
            mButtonMore.setImageResource(bean.isFreeDevice() ? R.drawable.ic_free_device_more : R.drawable.ic_device_more);
            mLlAdd.setOnClickListener(new View.OnClickListener() {

                // Builds a callback that toasts the success text and broadcasts two local refresh
                // intents: "FmV2DevicesList" and DeviceListFragment.EMPTY_ACTION, each with
                // isRefresh set to "1".
                private HttpCallback3 getSimpleCallback() {
                    return new HttpCallback3() {
                        @Override
                        public void onFailure(Exception e, int errorNo, String strMsg) {
                            super.onFailure(e, errorNo, strMsg);
                            if (strMsg != null) {
                                ToastUtils.show(act, strMsg);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            ToastUtils.show(act, act.getResources().getString(R.string.string_title_fragment_homedevicecenter_device_addsucces));
                            // 刷新设备列表
                            if (mIocalBroadcastManager == null) {
                                mIocalBroadcastManager = LocalBroadcastManager.getInstance(act);
                            }
                            Intent intent = new Intent("FmV2DevicesList");
                            intent.putExtra("isRefresh", "1");
                            mIocalBroadcastManager.sendBroadcast(intent);
                            intent = new Intent(DeviceListFragment.EMPTY_ACTION);
                            intent.putExtra("isRefresh", "1");
                            mIocalBroadcastManager.sendBroadcast(intent);
                        }
                    };
                }

                @Override
                public void onClick(View v) {
                    // The loading indicator is dismissed on both failure and response. A failure
                    // also toasts the server message when there is one.
                    showLoading();
                    DeviceApi.addDevice((HttpCallback) new HttpCallback2<BnV2Device>(BnV2Device.class) {
                        @Override
                        public void onFailure(Exception e, int errorNo, String strMsg) {
                            super.onFailure(e, errorNo, strMsg);
                            dismissLoading();
                            if (strMsg != null) {
                                ToastUtils.show(act, strMsg);
                            }
                        }

                        @Override
                        public void onResponse(BnV2Device bnV2Device) {
                            dismissLoading();
                            MdV2Device mdV2Device = new MdV2Device(bnV2Device);
                            // Without a container, the response only hides the loading indicator:
                            // the distributor and the list are not updated.
                            if (mHDContainer != null) {
                                DeviceInfoDistributor.addDevice(bnV2Device);
                                mHDContainer.performDeviceAdd(adapter, mdV2Device, bnV2Device);
                            }
                        }
                    });
                }
            });

            DeviceBackground.Styler.applyBackground(bean, mDescZone, true);
            refreshEnterButtonState(bean);
            // The top offset is captured now, at bind time. The runnable only records the
            // small-screen stream-open and screen-change events.
            mControlPannel.bindButtons(act, bean, getTopOffsetScreenImage(), new Runnable() {
                @Override
                public void run() {
                    UT.DeviceEvents.openStreamSmallScreen();
                    UT.ScreenTrack.screenChangeSmall();
                }
            }, null);
            // The start control panel is visible only while the device is offline.
            mControlPannel.setPanelVisible(!bean.isOnline());
            // Opening the pre-start screen requires a selected game; otherwise the same "choose a
            // game" toast as startOrStopGame is shown.
            mButtonExpand.setOnClickListener(view -> {
                if (bean.isGameSelected()) {
                    UT.TaskTrack.taskListMainEnter();
                    UT.ScreenTrack.screenChangeMoreListSmall();
                    AcV2GamePreStart.start(act, bean.getDeviceId(), getTopOffsetScreenImage());
                } else {
                    ToastUtils.show(act, act.getResources().getString(R.string.string_toast_content_ypdcontroller_choosegame));
                }
            });
            rechargeIv.setOnClickListener(view -> {
                UT.RechargeTrack.rechargeDeviceSingle();
                // Opens payment for this single device and tags the entry as DEVICE.
                AcV2Pay.startWithDevice(act, bean.getDeviceId(), UT.PayEntry.DEVICE.getValue());
            });
            // Loads the screenshot at the size computed in init, with the small game logo.
            mImageScreen.loadScreenImage(device, mScreenImageWidth, mScreenImageHeight, MdV2Device.GameLogoSize.SMALL);
            mButtonMore.setOnClickListener(view -> {
                // Unlike bindButtons, this reads the offset at click time, so it reflects the
                // current scroll position.
                int topOffset = getTopOffsetScreenImage();
                DgFmDeviceDetail.show(act, bean, topOffset);
            });
            BnV2Device.TaskInfo task = bean.getRunningTask();
            // Empty while offline. When online, shows the running task's name, or the "no task"
            // text when there is none.
            mCurTaskName.setText(!device.isOnline() ? "" : (task != null ? task.getTask_name() : act.getResources().getString(R.string.string_txt_holder_hdv3devicefreescreenimage_notask)));
            // 免费设备--不一样的UI
            mDeviceName.setTextColor(bean.isFreeDevice() ? act.getResources().getColor(R.color.white) : act.getResources().getColor(R.color.text_c_333));
            mDeviceName.setText(bean.getDevice_name());
            // Long-press copies the device name; returning true consumes the gesture.
            mDeviceName.setOnLongClickListener(v -> {
                ClipboardUtil.copyText(act, bean.getDevice_name(), act.getResources().getString(R.string.string_txt_holder_hdv2devicepaid_equicopy));
                return true;
            });
            // Blue dot for online, red for offline.
            mGameName.setDrawableResource(device.isOnline() ? R.drawable.shape_notification_dot_blue : R.drawable.shape_notification_dot_red);
            mGameName.setText(!bean.isGameSelected() ? act.getResources().getString(R.string.string_txt_holder_hdv3devicefreescreenimage_choosegame) : bean.getGame_name());
            mGameChannel.setText(bean.getChannel_name());
            MdV2Device previous = mCurItem;
            mCurItem = device;

            mTimeLimited.setImageResource(device.getTimeLimitResId());

            // VIP devices show the tag, so the name is limited to 4 ems with an end ellipsis;
            // others allow 6 ems.
            if (device.getDevice().isVip()) {
                mTagIv.setVisibility(View.VISIBLE);
                mDeviceName.setMaxEms(4);
                mDeviceName.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                mTagIv.setVisibility(View.GONE);
                mDeviceName.setMaxEms(6);
            }
            // Records the screen-change event, then starts or stops this cell's device.
            mIvStart.setOnClickListener(view -> {
                UT.ScreenTrack.screenChangeBigListSmall();
                startOrStopGame(device, act, view);
            });
        }
    }

    @Override
    public void setMessenger(Handler msger) {
        this.mMessenger = msger;
    }
}
