/*
 * Binds one paid-device row. set returns early when the device or its info is missing; otherwise
 * it wires the detail, name-copy, start, recharge and screen-image controls and picks the tag
 * images. Starting a device passes through startGame's checks: game selected, then channel
 * selected, then online state. An online device goes through a confirmation dialog to
 * DeviceActions.requireGameThen, and an offline one goes straight to DeviceActions.openDevice.
 * Both completion callbacks remove the device from DeviceInfoDistributor and then call
 * refreshEnterButtonState, which chooses the start icon and updates the experience cache.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcV2FavChannelList;
import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStart;
import com.solterix.spring.beta.biz.activity.v2.AcV2Pay;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.dialog.DgFmDeviceDetail;
import com.solterix.spring.beta.biz.dialog.ExitDialog;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.ClipboardUtil;
import com.solterix.spring.beta.content.device.DeviceActions;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.service.biz.UT;

/**
 * Holder for one paid device row. It binds the name, start button, tags, recharge entry and screen
 * image. One ExitDialog is shared by the channel prompt and the exit/reboot prompt.
 */
public class HdV2DevicePaid extends BaseHolder2<MdV2Device> implements IHdV2MoveableDevice {

    private TextView mDeviceTitle;
    /**
     * Sub-holder built in init over the same itemView. Its top offset is passed to the detail
     * dialog, the pre-start, channel-list and pay flows, and openDevice.
     */
    private HdV3DevicePaidScreenImage mV2HdNormalScreenImage;
    private ImageView mTimeLimited;//标记时间限制
    private ImageView mIvStart;
    private LinearLayout mLlStart;
    private ImageView mTagIv;
    private TextView mTvMores; //展示更多操作

    /**
     * Stays null until setMessenger is called, so sendMsg needs setMessenger to have run first or
     * it throws a NullPointerException.
     */
    private Handler mMessenger = null;
    /**
     * Created by whichever prompt shows first and reused by both prompts afterwards. It therefore
     * keeps the Context passed on that first call.
     */
    private ExitDialog mDgExit;

    private View mButtonMore;
    private ImageView rechargeIv;
    private ImageView rechargeTagIv;
    private TextView limitGameTv;

    public HdV2DevicePaid(View itemView) {
        super(itemView);
    }

    /**
     * Delegates to the screen image, so it is only valid after init has created
     * mV2HdNormalScreenImage.
     */
    @Override
    public int getTopOffsetScreenImage() {
        return mV2HdNormalScreenImage.getTopOffsetScreenImage();
    }

    @Override
    protected void init(View itemView) {
        // The control starter only sends tracking events. The big-screen stream itself is handled
        // inside the screen image holder.
        mV2HdNormalScreenImage = new  HdV3DevicePaidScreenImage(this.itemView);
        mV2HdNormalScreenImage.setControlStarter(new Runnable() {
            @Override
            public void run() {
                UT.DeviceEvents.openStreamBigScreen();
                UT.ScreenTrack.screenChangeBig();
            }
        });
        mDeviceTitle = itemView.findViewById(R.id.text_device_name);
        mTimeLimited = itemView.findViewById(R.id.img_time_limit);
        mTagIv = itemView.findViewById(R.id.img_device_tag);
        mTvMores = itemView.findViewById(R.id.tv_mores);

        mIvStart = itemView.findViewById(R.id.iv_start);
        mLlStart = itemView.findViewById(R.id.ll_start);
        rechargeIv = itemView.findViewById(R.id.iv_device_paid_recharge);
        rechargeTagIv = itemView.findViewById(R.id.iv_device_paid_recharge_tag);
        mButtonMore = itemView.findViewById(R.id.button_more);
        limitGameTv = itemView.findViewById(R.id.tv_device_pad_limit_game);


    }

    /**
     * Listeners are set again on every bind, so each one captures the current item and device. On
     * a null device or null device info nothing is touched, and the recycled row keeps whatever
     * the previous bind left.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void set(final Activity act, ItemAdapter itemAdapter, final MdV2Device item, int pos) {
        final BnV2Device device = item.getDevice();
        if(device == null || device.getDeviceInfo() == null) {
            return;
        }
        //更多按钮被点击
        mTvMores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DgFmDeviceDetail.show(act, device, getTopOffsetScreenImage());
            }
        });

        //设置设备名称
        mDeviceTitle.setText(device.getDevice_name());
        // Returning true consumes the long press, so no normal click is delivered after the name
        // is copied to the clipboard.
        mDeviceTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardUtil.copyText(act,device.getDevice_name(),
                        act.getResources().getString(R.string.string_txt_holder_hdv2devicepaid_equicopy));
                return true;
            }
        });

        //设置启动设备的操作
        mLlStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UT.ScreenTrack.screenChangeBigEmpty();
                startGame(item, act, view);
            }
        });

        // The start icon is chosen from the bean's online and bound state, and the
        // experience-running flag is updated as a side effect.
        refreshEnterButtonState(item.getDevice());
        mTimeLimited.setImageResource(item.getTimeLimitResId());

        // The VIP tag image is shown only for VIP devices and fully removed from layout otherwise.
        if(item.getDevice().isVip()){
            mTagIv.setVisibility(View.VISIBLE);
        }else{
            mTagIv.setVisibility(View.GONE);
        }

        // The game-limit case takes precedence: the recharge tag then always shows the unfreeze
        // icon. Otherwise the tag shows the first-recharge icon only when the common cache reports
        // that flag, and is hidden when it does not.
        if(item.getDevice().getDeviceInfo().isLimit_game()){
            limitGameTv.setVisibility(View.VISIBLE);
            rechargeTagIv.setVisibility(View.VISIBLE);
            rechargeTagIv.setImageResource(R.drawable.ic_unfreeze_game_limite);
        }else{
            limitGameTv.setVisibility(View.GONE);
            if(!CacheFactory.getCommonCache().hasFirstRechargeTag()){
                rechargeTagIv.setVisibility(View.GONE);
            }else{
                rechargeTagIv.setVisibility(View.VISIBLE);
                rechargeTagIv.setImageResource(R.drawable.ic_first_recharge_tag);
            }
        }

        rechargeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UT.RechargeTrack.rechargeDeviceSingle();
                // Opens the pay page for this device id with the DEVICE pay-entry value, after the
                // single-device recharge event is logged.
                AcV2Pay.startWithDevice(act,device.getDeviceId(), UT.PayEntry.DEVICE.getValue());
            }
        });

        // The screen image gets the same activity, adapter, item and position as this row.
        mV2HdNormalScreenImage.set(act, itemAdapter, item, pos);

        //更多按钮的功能应用
        mV2HdNormalScreenImage.setControlMoreWith(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!device.isGameSelected()){
                    ToastUtils.show(act,act.getResources().getString(R.string.string_toast_content_ypdcontroller_choosegame));
                }else{//已经选中了游戏，这里再确定是否选中了渠道,否则提示选渠道
                    if(!device.isGameChannelSelected()){
                        showNoChannelDialog(act,item);
                    }else{
                        //统计任务列表的进入
                        UT.TaskTrack.taskListMainEnter();
                        UT.ScreenTrack.screenChangeMoreEmpty();
                        AcV2GamePreStart.start(act, device.getDeviceId(), getTopOffsetScreenImage());
                    }
                }
            }
        });
    }

    /**
     * Sends an empty message with the given what code through the Handler supplied by
     * setMessenger.
     */
    private void sendMsg(int what){
        mMessenger.sendEmptyMessage(what);
    }

    /**
     * viewContext must be an Activity because both openDevice and the dialogs cast it. Example:
     * game selected, channel selected, model offline leads to openDevice with the flag false;
     * model online shows the exit/reboot prompt.
     */
    private void startGame(MdV2Device device, Context viewContext, View view){
        if(device == null) {
            return;
        }

        if(!device.getDevice().isGameSelected()){ //没有选择游戏，则提示先选择游戏
            ToastUtils.show(viewContext,viewContext.getResources().getString(R.string.string_toast_content_ypdcontroller_choosegame));
        }else if(!device.getDevice().isGameChannelSelected()){ //没有选择渠道，then提示需要到游戏相关配置页面选择渠道
            showNoChannelDialog(viewContext,device);
        }else {
            // The online check here reads the model wrapper, while refreshEnterButtonState reads
            // the BnV2Device bean.
            if (device.isOnline()) {
                showTipDialog(viewContext, device);
            } else {
                // When openDevice completes, the device is dropped from DeviceInfoDistributor
                // first and the icon is then refreshed from the same bean.
                DeviceActions.openDevice((Activity) viewContext, view, device.getDevice(), getTopOffsetScreenImage(), false, () -> {
                    DeviceInfoDistributor.removeDevice(device.getDevice());
                    refreshEnterButtonState(device.getDevice());
                });
            }
        }
    }

    /**
     * Offline shows the start icon, online and bound shows reboot, and online and unbound shows
     * stop. The experience-running flag is written only for experience devices: false when
     * offline, true when online and unbound, unchanged when bound.
     */
    private void refreshEnterButtonState(BnV2Device bnV2Device) {
        if (!bnV2Device.isOnline()){
            mIvStart.setImageResource(R.drawable.ic_device_start);
            if(bnV2Device.getIs_experience()) {
                CacheFactory.getExperienceCache().setExperienceRunning(false);
            }
        } else if(bnV2Device.isBindedToUser()) {
            mIvStart.setImageResource(R.drawable.ic_device_reboot);
        } else {
            mIvStart.setImageResource(R.drawable.ic_device_stop);
            if(bnV2Device.getIs_experience()) {
                CacheFactory.getExperienceCache().setExperienceRunning(true);
            }
        }
    }

    /**
     * Title and message are reset on every call, but buttons are reassigned only when the dialog
     * is not showing. A dialog already on screen therefore keeps its earlier listeners and the
     * device they captured.
     */
    private void showNoChannelDialog(final Context ctx , final MdV2Device device){
        if(mDgExit == null){
            mDgExit = new ExitDialog(ctx);
            mDgExit.hideCheckBox();
        }
        mDgExit.setTitle(ctx.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_warmtip));
        mDgExit.setMessage(ctx.getResources().getString(R.string.choose_game_channel_notice));
        if(!mDgExit.isShowing()) {
            mDgExit.setNegativeButton(ctx.getResources().getString(R.string.string_dialog_button_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(ctx.getResources().getString(R.string.string_text_activity_gametaskdetail_sure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Opens the channel list for this device's id, game id and
                                    // game name with the screen offset and an empty final
                                    // argument. ctx must be an Activity.
                                    AcV2FavChannelList.start((Activity) ctx, device.getDevice().getDeviceId(), device.getDevice().getGame_id(), device.getDevice().getGame_name(),getTopOffsetScreenImage(),"");
                                }
                            });
            mDgExit.show();
        }
    }

    /**
     * Shares mDgExit with the channel prompt, so whichever prompt ran last decides the title,
     * message and buttons.
     */
    private void showTipDialog(final Context ctx, final MdV2Device item) {
        if(mDgExit == null){
            mDgExit = new ExitDialog(ctx);
            mDgExit.hideCheckBox();
        }
        mDgExit.setTitle(ctx.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_warmtip));
        mDgExit.setMessage(ctx.getResources().getString(R.string.string_dialog_exit_msg));
        // This second setMessage decides the shown text: the reboot message for a bound device,
        // the exit message otherwise.
        mDgExit.setMessage(ctx.getResources().getString(item.getDevice().isBindedToUser() ? R.string.string_dialog_reboot_msg : R.string.string_dialog_exit_msg));
        // Same rule as the channel prompt: while the dialog is visible, only its text is updated
        // and the old buttons stay.
        if(!mDgExit.isShowing()) {
            mDgExit.setNegativeButton(ctx.getResources().getString(R.string.string_dialog_button_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(ctx.getResources().getString(R.string.string_text_activity_gametaskdetail_sure),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The tracking event depends on bound state: bound
                                            // logs closeStreamBigScreen, unbound logs
                                            // closeStreamReboot.
                                            if (item.getDevice() != null) {
                                                if (item.getDevice().isBindedToUser()) {
                                                    UT.DeviceEvents.closeStreamBigScreen();
                                                } else {
                                                    UT.DeviceEvents.closeStreamReboot();
                                                }
                                            }
                                            // After the action completes, the device is removed
                                            // from the distributor and the start icon is
                                            // recomputed, as in the offline start path.
                                            DeviceActions.requireGameThen((Activity) ctx, item.getDevice(), () -> {
                                                DeviceInfoDistributor.removeDevice(item.getDevice());
                                                refreshEnterButtonState(item.getDevice());
                                            });
                                        }
                                    });
            mDgExit.show();
        }
    }


    @Override
    public void setMessenger(Handler messenger) {
        this.mMessenger = messenger;
    }
}
