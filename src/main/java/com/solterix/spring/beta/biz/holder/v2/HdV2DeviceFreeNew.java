/*
 * Binds one free-device row of a list: it fills the status, remaining-time and game-name views
 * from the item's device, and wires clicks that fold or unfold the screen area, open the detail
 * dialog, and enter or leave the game. The fold state is kept in the shared cache from
 * CacheFactory rather than in the holder, so setmScreenImageAndLayout rereads it on every call,
 * both from set and from the click handlers. Entering goes straight to DeviceActions.openDevice,
 * while leaving an online device first asks for confirmation in an ExitDialog. Both paths end by
 * removing the device from DeviceInfoDistributor and refreshing the start icon, which also posts a
 * state event on EventBus.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.solterix.spring.R;
import com.solterix.spring.bean.EventBusBean;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStart;
import com.solterix.spring.beta.biz.home.HomeStartupManager;
import com.solterix.spring.beta.biz.dialog.DgFmDeviceDetail;
import com.solterix.spring.beta.biz.dialog.ExitDialog;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.biz.view.TvCountDown;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.device.DeviceActions;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.spring.ui.view.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

public class HdV2DeviceFreeNew extends BaseHolder2<MdV2Device> implements IHdV2MoveableDevice {

    private ImageView mTimeLimited;
    private ImageView mIvStart;
    private HdV3DeviceFreeScreenImage mScreenImage;
    /**
     * Created on the first confirmation and kept for later ones, so its title, message and hidden
     * checkbox are set only once.
     */
    private ExitDialog mDgExit;
    private ImageView moresIv, deviceGameIv, packUpOrUnfoldIv;

    private TextView mDeviceName, deviceStatusTv, packUpOrUnfoldTv, residueNoticeTv;
    private TvCountDown todayResidueTcd;
    private LinearLayout packUpOrUnfoldLl;
    private RelativeLayout statusRl, screenRl, partOneRl, partTwoRl;

    public HdV2DeviceFreeNew(View v) {
        super(v);
    }

    /**
     * Looks up each view once when the holder is created; set only updates them afterwards.
     */
    @Override
    protected void init(View v) {
        mDeviceName = v.findViewById(R.id.tv_device_free_game_name);
        deviceStatusTv = v.findViewById(R.id.tv_device_free_status);
        residueNoticeTv = v.findViewById(R.id.tv_dev_free_today_residue_notice);
        todayResidueTcd = v.findViewById(R.id.tcd_device_free_residue_time);
        moresIv = v.findViewById(R.id.iv_device_free_more);
        mIvStart = v.findViewById(R.id.iv_device_free_start);
        deviceGameIv = v.findViewById(R.id.iv_device_free_game);

        packUpOrUnfoldTv = v.findViewById(R.id.tv_device_free_pack_up_or_unfold);
        packUpOrUnfoldIv = v.findViewById(R.id.iv_device_free_pack_up_or_unfold);
        packUpOrUnfoldLl = v.findViewById(R.id.ll_device_free_pack_up_or_unfold);
        screenRl = v.findViewById(R.id.include_device_free);
        statusRl = v.findViewById(R.id.rl_device_free_status);
        partOneRl = v.findViewById(R.id.rl_device_free_status_part_one);
        partTwoRl =v.findViewById(R.id.rl_device_free_status_part_two);

        // The screen-image helper wraps the whole item view, and its top offset is what
        // getTopOffsetScreenImage hands to dialogs and activities.
        mScreenImage = new HdV3DevicePaidScreenImage(itemView);
        mScreenImage.setControlStarter(new Runnable() {
            @Override
            public void run() {
                UT.DeviceEvents.openStreamBigScreen();
                UT.ScreenTrack.screenChangeBig();
            }
        });
    }

    @Override
    protected void set(Activity act, ItemAdapter itemAdapter, MdV2Device ct, int pos) {
        final BnV2Device device = ct.getDevice();
        // Returns before touching any view when the device is missing or the model reports
        // isLimitedSetDataChanged, so in those cases the row keeps whatever an earlier bind left.
        if (device == null || ct.isLimitedSetDataChanged()) {
            return;
        }

        //设备状态
        if (device.getServer_id().equals("0")) {
            // A server id equal to the string "0" means not running and any other value means
            // running; getServer_id must not be null, or equals throws.
            deviceStatusTv.setText(R.string.device_status_not_run);
            deviceStatusTv.setTextColor(act.getResources().getColor(R.color.white_60));
            deviceStatusTv.setBackgroundResource(R.drawable.bg_aroundline_radius_white_60);
        } else {
            deviceStatusTv.setText(R.string.device_status_running);
            deviceStatusTv.setTextColor(act.getResources().getColor(R.color.white));
            deviceStatusTv.setBackgroundResource(R.drawable.bg_aroundline_radius_white);
        }

        //今日剩余时长
        if (!device.getDeviceInfo().isToday_used()) {
            // The countdown and its notice appear only once the device has been used today.
            todayResidueTcd.setVisibility(View.GONE);
            residueNoticeTv.setVisibility(View.GONE);
        } else {
            todayResidueTcd.setVisibility(View.VISIBLE);
            residueNoticeTv.setVisibility(View.VISIBLE);
        }

        //是否显示屏幕区域
        setmScreenImageAndLayout(device);

        if (device.getGame_name() != null) {
            // The icon loads only when a game name exists, with rounded corners and a default
            // drawable on error; without a name the image view keeps its previous content.
            Glide.with(act).load(device.getGameIcon()).error(R.drawable.btn_game_default_big_2x).transform(new BitmapTransformation[]{new RoundedCornersTransformation(act, 2)}).into(deviceGameIv);
        }
        // String concatenation prints a null game or channel name as the text null.
        mDeviceName.setText(device.getGame_name() + "-" + device.getChannel_name());
        todayResidueTcd.setStr(device.getTimeLeft());

        // The toggle reads its own label to pick a direction: if it shows the unfold text, the
        // cache is set to unfolded, otherwise to folded, and the layout is then redrawn from the
        // cache.
        packUpOrUnfoldLl.setOnClickListener(v -> {
            if (packUpOrUnfoldTv.getText().equals(act.getString(R.string.device_unfold))) {
                CacheFactory.getOtherActionReportCache().setUnfold(true);
            } else {
                CacheFactory.getOtherActionReportCache().setUnfold(false);
            }
            setmScreenImageAndLayout(device);
        });

        // Tapping the status bar can only unfold; when the row is already unfolded it does
        // nothing, and folding is left to the toggle.
        statusRl.setOnClickListener(v -> {
            if (!CacheFactory.getOtherActionReportCache().isUnfold()) {
                CacheFactory.getOtherActionReportCache().setUnfold(true);
                setmScreenImageAndLayout(device);
            }
        });

        // Records a tracking event first, then startGame chooses between the confirm dialog and
        // opening the device.
        mIvStart.setOnClickListener(v -> {
            UT.ScreenTrack.screenChangeBigEmpty();
            startGame(ct, act, v);
        });

        // The online flag is passed as the running state, so each bind sets the start or stop icon
        // and posts the matching event.
        refreshEnterButtonState(ct.isOnline(), act);

        moresIv.setOnClickListener((v1) -> {
            DgFmDeviceDetail.show(act, device, getTopOffsetScreenImage());
        });

        // The screen image binds after the row views. Its more control opens game pre-start only
        // when a game is selected and otherwise shows the choose-game toast.
        mScreenImage.bind(act, itemAdapter, ct, pos);
        mScreenImage.setControlMoreWith(v -> {
            if (device.isGameSelected()) {
                UT.TaskTrack.taskListMainEnter();
                UT.ScreenTrack.screenChangeMoreEmpty();
                AcV2GamePreStart.start(act, device.getDeviceId(), getTopOffsetScreenImage());
            } else {
                ToastUtils.show(act, act.getResources().getString(R.string.string_toast_content_ypdcontroller_choosegame));
            }
        });
    }

    /**
     * Shows either the unfolded layout (screen area and part one, with a pack-up toggle) or the
     * folded one, as chosen by the cached flag. When folded, a device whose server id is "0" shows
     * the unfold toggle and hides part two. A running device shows part two and hides the toggle,
     * so only the status-bar tap can unfold it.
     */
    private void setmScreenImageAndLayout(BnV2Device bnmDevice) {
        if (CacheFactory.getOtherActionReportCache().isUnfold()) {
            screenRl.setVisibility(View.VISIBLE);
            partOneRl.setVisibility(View.VISIBLE);
            partTwoRl.setVisibility(View.GONE);

            //收起布局
            packUpOrUnfoldLl.setVisibility(View.VISIBLE);
            packUpOrUnfoldTv.setText(R.string.device_pack_up);
            packUpOrUnfoldIv.setImageResource(R.drawable.ic_free_device_packup);

            statusRl.setBackgroundResource(R.drawable.ic_free_device_status_unfold_bg);
        } else {
            screenRl.setVisibility(View.GONE);
            partOneRl.setVisibility(View.GONE);

            statusRl.setBackgroundResource(R.drawable.ic_free_device_status_packup_bg);
            if (bnmDevice.getServer_id().equals("0")) {
                packUpOrUnfoldTv.setText(R.string.device_unfold);
                packUpOrUnfoldIv.setImageResource(R.drawable.ic_free_device_unfold);
                partTwoRl.setVisibility(View.GONE);
                packUpOrUnfoldLl.setVisibility(View.VISIBLE);
            } else {
                partTwoRl.setVisibility(View.VISIBLE);
                packUpOrUnfoldLl.setVisibility(View.GONE);
            }
        }
    }

    private void refreshEnterButtonState(boolean isRunning, final Context ctx) {
        if (!isRunning) {
            // The not-running event is posted only when HomeStartupManager.globalRate is above
            // zero, while the running event is posted every time.
            if(HomeStartupManager.globalRate > 0){
                EventBus.getDefault().post(new EventBusBean("free_device_is_not_running"));
            }

            mIvStart.setImageResource(R.drawable.ic_free_device_start);
        } else {
            EventBus.getDefault().post(new EventBusBean("free_device_is_running"));
            mIvStart.setImageResource(R.drawable.ic_free_device_stop);
        }
    }

    /**
     * Does nothing while the dialog is already showing. Otherwise both buttons are rebound before
     * each show, so the callbacks act on the device passed in this call.
     */
    private void showTipDialog(final Context ctx, final MdV2Device device) {
        if (mDgExit == null) {
            mDgExit = new ExitDialog(ctx);

            mDgExit.setTitle(ctx.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_warmtip));
            mDgExit.setMessage(ctx.getResources().getString(R.string.string_dialog_exit_msg));
            mDgExit.hideCheckBox();
        }
        if (!mDgExit.isShowing()) {
            mDgExit.setNegativeButton(ctx.getResources().getString(R.string.string_dialog_button_cancel), (dialog, which) -> {
                dialog.dismiss();
            }).setPositiveButton(ctx.getResources().getString(R.string.string_text_activity_gametaskdetail_sure), (dialog, which) -> {
                dialog.dismiss();
                UT.DeviceEvents.closeStreamBigScreen();
                // The stream is closed first, then requireGameThen runs the callback that drops
                // the device from the distributor and resets the start icon; ctx must be an
                // Activity because of this cast.
                DeviceActions.requireGameThen((Activity) ctx, device.getDevice(), () -> {
                    DeviceInfoDistributor.removeDevice(device.getDevice());
                    refreshEnterButtonState(false, ctx);
                });
            });
            mDgExit.show();
        }
    }

    // 进入或退出游戏
    private void startGame(final MdV2Device device, final Context ctx, final View anchor) {
        // Checks run in order: a null model returns silently, a device with no game selected shows
        // a toast, an online device asks for confirmation, and any other device is opened, with
        // its callback switching to the stop icon.
        if (device == null) {
            return;
        } else if (!device.getDevice().isGameSelected()) {
            ToastUtils.show(ctx, ctx.getResources().getString(R.string.string_toast_content_ypdcontroller_choosegame));
            return;
        } else if (device.isOnline()) {
            showTipDialog(ctx, device);
        } else {
            DeviceActions.openDevice((Activity) ctx, anchor, device.getDevice(), getTopOffsetScreenImage(), false, () -> {
                DeviceInfoDistributor.removeDevice(device.getDevice());
                refreshEnterButtonState(true, ctx);
            });
        }
    }

    @Override
    public int getTopOffsetScreenImage() {
        // Delegates to the screen image, so the offset reflects that helper's layout.
        return mScreenImage.getTopOffsetScreenImage();
    }

    /**
     * Empty, so destroying this holder releases nothing.
     */
    @Override
    public void onDestroy() {
    }
}
