/*
 * A list row for a free device. It shows the device name, time-limit and VIP tags, a start/stop
 * control, a draggable screen preview and an auto-scrolling ad pager. init finds the views once,
 * wires the drag layout to its HdV3DeviceFreeScreenImage and requests the ads, and then set binds
 * each MdV2Device to those views. startGame chooses between DeviceActions.openDevice and a confirm
 * dialog based on the model's online state. The host's onPause, onResume and onDestroy calls drive
 * the pager's auto scroll, the preview collapse and the down checker's teardown.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStart;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.dialog.DgFmDeviceDetail;
import com.solterix.spring.beta.biz.dialog.ExitDialog;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.bean.BnV2DiscoveryAds;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.biz.view.CvDotIndicator;
import com.solterix.spring.beta.biz.view.CvSingleChildDragableLayout;
import com.solterix.spring.beta.biz.view.CvV3FreeDragScreenImageLayout;
import com.solterix.spring.beta.common.c_view.CvV2InfiViewPager;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.ActionHandler;
import com.solterix.spring.beta.content.ClipboardUtil;
import com.solterix.spring.beta.content.device.DeviceActions;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.network.http.HttpCallback;
import com.solterix.spring.beta.service.api.CategoryApi;
import com.solterix.spring.beta.service.biz.UT;

import java.util.List;

public class HdV2DeviceFree extends BaseHolder2<MdV2Device> implements IHdV2MoveableDevice, CvSingleChildDragableLayout.OnGestureEventListener {

    private TextView mDeviceName;
    private TextView mTvMores;
    private View mButtonMore;
    private ImageView mIvStart;
    private ImageView mTimeLimited;
    private ImageView mTagIv;
    private CvV3FreeDragScreenImageLayout mScreenDragLayout;
    private HdV3DeviceFreeScreenImage mScreenImage;
    private CvV2InfiViewPager mAdverViewPager;
    private CvDotIndicator mIndicator;
    private LinearLayout mLlStart;
    private HdV2DeviceFreeDownChecker mDownChecker;
    /**
     * The confirm dialog is created once and reused for every later stop request on this holder.
     */
    private ExitDialog mDgExit;

    public HdV2DeviceFree(View view) {
        super(view);
    }

    /**
     * Requests the ad list once per holder; a failed request is ignored, so the pager simply stays
     * empty.
     */
    private void loadAdver(final View v) {
        CategoryApi.getGameCenter(new HttpCallback<BnV2DiscoveryAds>(BnV2DiscoveryAds.class) {
            @Override
            public void onFailure(Exception e, int code, String msg) {
            }

            @Override
            public void onResponse(BnV2DiscoveryAds obj) {
                List<BnV2DiscoveryAds.Item> list = obj.getList();
                // An empty or null list leaves the indicator and pager untouched.
                if (!CommonUtils.isEmpty(list)) {
                    // The indicator gets one dot per ad, drawn in translucent white at two alpha
                    // levels.
                    mIndicator.setDots(list.size(), Color.parseColor("#7fffffff"), Color.parseColor("#afffffff"));
                    // The root view's context is cast to Activity, so this holder must be inflated
                    // with an activity context.
                    setAddvers((Activity) v.getContext(), list,obj.getMovetime());
                }
            }
        });
    }

    /**
     * Shows the stop icon while the device is entered and the start icon otherwise.
     */
    private void refreshEnterButtonState(boolean isEnter, Context context) {
        if (!isEnter) {
            mIvStart.setImageResource(R.drawable.ic_device_start);
        } else {
            mIvStart.setImageResource(R.drawable.ic_device_stop);
        }
    }

    /**
     * Each ad page is a plain ImageView stretched to fill the pager; tapping it opens the ad's
     * slide URL through ActionHandler.
     */
    private void setAddvers(final Activity act, List<BnV2DiscoveryAds.Item> list, long movetime) {
        mAdverViewPager.setAdapter(new CvV2InfiViewPager.InfiniteAdapter<BnV2DiscoveryAds.Item>(list) {
            @Override
            protected View onCreateItemView(ViewGroup container) {
                ImageView iv = new ImageView(act);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                return iv;
            }

            @Override
            protected void onSet(ViewGroup container, View itemView, final BnV2DiscoveryAds.Item mdData, int position) {
                // Item views come from onCreateItemView, so this check only skips binding if some
                // other view type reaches here.
                if (ImageView.class.isInstance(itemView)) {
                    Glide.with(act).load(mdData.getSlide_pic()).into((ImageView) itemView);
                    itemView.setOnClickListener(view -> ActionHandler.open(act, mdData.getSlide_url()));
                }
            }
        });
        // movetime is in seconds and is turned into milliseconds, so a value of 5 scrolls every
        // 5000 ms.
        mAdverViewPager.startAutoScroll(movetime* 1000L);
    }

    /**
     * Asks before leaving an online device. Confirming logs the close event, then
     * DeviceActions.requireGameThen runs the callback, which removes the device from the
     * distributor and restores the start icon.
     */
    private void showTipDialog(Context context, MdV2Device mdData) {
        if (mDgExit == null) {
            mDgExit = new ExitDialog(context);
            mDgExit.setTitle(context.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_warmtip));
            mDgExit.setMessage(context.getResources().getString(R.string.string_dialog_exit_msg));
            mDgExit.hideCheckBox();
        }
        // Buttons are set again on every show so they use the current mdData, but only when the
        // dialog is not already visible, which keeps a double tap from stacking handlers.
        if (!mDgExit.isShowing()) {
            mDgExit.setNegativeButton(context.getResources().getString(R.string.string_dialog_button_cancel), (dialog, button) -> dialog.dismiss())
                    .setPositiveButton(context.getResources().getString(R.string.string_text_activity_gametaskdetail_sure), (dialog, button) -> {
                        dialog.dismiss();
                        UT.DeviceEvents.closeStreamBigScreen();
                        DeviceActions.requireGameThen((Activity) context, mdData.getDevice(), () -> {
                            DeviceInfoDistributor.removeDevice(mdData.getDevice());
                            refreshEnterButtonState(false, context);
                        });
                    });
            mDgExit.show();
        }
    }

    /**
     * Does nothing for a null model and only toasts when no game is chosen. Otherwise an online
     * device goes to the stop dialog and an offline one is opened at the preview's top offset,
     * after which the device is removed from the distributor and the stop icon is shown.
     */
    private void startGame(MdV2Device mdData, Context context, View view) {
        if(mdData == null)
            return;
        if (!mdData.getDevice().isGameSelected()) {
            ToastUtils.show(context, context.getResources().getString(R.string.string_toast_content_ypdcontroller_choosegame));
            return;
        }
        if (mdData.isOnline()) {
            // connect -> disconnect
            showTipDialog(context, mdData);
        } else {
            // disconnect -> connect.
            DeviceActions.openDevice((Activity) context, view, mdData.getDevice(), getTopOffsetScreenImage(), false, () -> {
                DeviceInfoDistributor.removeDevice(mdData.getDevice());
                refreshEnterButtonState(true, context);
            });
        }
    }

    @Override
    public int getTopOffsetScreenImage() {
        // Delegates to the preview holder; openDevice, the detail dialog and the game pre-start
        // screen all use this offset to place themselves.
        return mScreenImage.getTopOffsetScreenImage();
    }

    @Override
    protected void init(View view) {
        mAdverViewPager = view.findViewById(R.id.adver_viewpager);
        mDeviceName = view.findViewById(R.id.text_device_name);
        mTimeLimited = view.findViewById(R.id.img_time_limit);
        mTagIv = view.findViewById(R.id.img_device_tag);
        mButtonMore = view.findViewById(R.id.button_more);
        mTvMores = view.findViewById(R.id.tv_mores);
        mIvStart = view.findViewById(R.id.iv_start);
        mScreenDragLayout = view.findViewById(R.id.img_screen_layout_wrapper);
        // The holder receives drag gestures so it can report them through onDrag.
        mScreenDragLayout.setOnGestureEventListener(this);
        mScreenImage = new HdV3DeviceFreeScreenImage(mScreenDragLayout);
        // The preview starts in simple mode, and the expanded listener below turns simple mode off
        // while the layout is expanded and back on when it collapses.
        mScreenImage.setSimpleShow(true);
        mScreenImage.setControlStarter(new Runnable() {
            @Override
            public void run() {
                UT.DeviceEvents.openStreamBigScreen();
                UT.ScreenTrack.screenChangeBig();
            }
        });
        mScreenDragLayout.setOnExpandedListener(isExpanded -> mScreenImage.setSimpleShow(!isExpanded));
        mIndicator=view.findViewById(R.id.viewPagerIndicator);
        mLlStart=view.findViewById(R.id.ll_start);
        // Ads are requested at init, not in set, so rebinding a new device does not reload them.
        loadAdver(view);
        // The indicator follows the pager, marking the dot of the selected page.
        mAdverViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                mIndicator.setChecked(arg0);
            }

        });
        // The down checker works on the root view, is rebound in each set and is torn down in
        // onDestroy.
        mDownChecker=new HdV2DeviceFreeDownChecker(view.getRootView());
    }

    @Override
    public void onDestroy() {
        // Guards against onDestroy arriving before init has created the checker.
        if(mDownChecker!=null)
        mDownChecker.onDestroy();
    }

    @Override
    public void onDrag(MotionEvent event, boolean isExpanded) {
        // A touch that starts on an expanded preview sends 0, one on a collapsed preview sends 1,
        // and every release or cancel sends 1, the same code sent after the collapse in onResume.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sendItemMessage(1);
                break;
            case MotionEvent.ACTION_DOWN:
                sendItemMessage(isExpanded ? 0 : 1);
                break;
        }
    }

    @Override
    public void onPause() {
        // Auto scroll stops while the host is paused and resumes in onResume.
        if (mAdverViewPager != null) {
            mAdverViewPager.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        if (mAdverViewPager != null) {
            mAdverViewPager.resumeAutoScroll();
        }
        if (mScreenDragLayout != null) {
            // On resume the preview is collapsed with animation, and item message 1 is sent once
            // the collapse finishes.
            mScreenDragLayout.collapseAnimated(() -> sendItemMessage(1));
        }
    }

    @Override
    protected void set(final Activity act, final ItemAdapter adapter, final MdV2Device mdData, final int position) {
        // With no device in the model, set binds nothing at all.
        BnV2Device bnV2Device = mdData.getDevice();
        if (bnV2Device != null) {

            // While the model reports isLimitedSetDataChanged, this whole block is skipped and
            // only the preview below is rebound.
            if (!mdData.isLimitedSetDataChanged()) {
                mTimeLimited.setImageResource(mdData.getTimeLimitResId());
                mTagIv.setVisibility(mdData.getDevice().isVip() ? View.VISIBLE : View.GONE);
                mDeviceName.setText(bnV2Device.getDevice_name());
                // A long press on the name copies it to the clipboard, passing a string resource
                // along as the third argument.
                mDeviceName.setOnLongClickListener(view -> {
                    ClipboardUtil.copyText(act, bnV2Device.getDevice_name(), act.getResources().getString(R.string.string_txt_holder_hdv2devicepaid_equicopy));
                    return true;
                });
                mLlStart.setOnClickListener(view -> {
                    // The tracking event is logged on every tap, even when startGame returns
                    // early.
                    UT.ScreenTrack.screenChangeBigEmpty();
                    startGame(mdData, act, view);
                });
                refreshEnterButtonState(mdData.isOnline(), act);
                mTvMores.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DgFmDeviceDetail.show(act, bnV2Device, getTopOffsetScreenImage());
                    }
                });
                mDownChecker.bind(act,adapter,mdData,position);
                // The preview's more control opens the game pre-start screen for this device only
                // once a game is chosen; otherwise it shows the same choose-game toast as
                // startGame.
                mScreenImage.setControlMoreWith(view -> {
                    if (bnV2Device.isGameSelected()) {
                        UT.TaskTrack.taskListMainEnter();
                        UT.ScreenTrack.screenChangeMoreEmpty();
                        AcV2GamePreStart.start(act, bnV2Device.getDeviceId(), getTopOffsetScreenImage());
                    } else {
                        ToastUtils.show(act, act.getResources().getString(R.string.string_toast_content_ypdcontroller_choosegame));
                    }
                });
            }
            // The preview is bound on every call, whatever the state of isLimitedSetDataChanged.
            mScreenImage.bind(act, adapter, mdData, position);
        }
    }

}
