/*
 * Shows a dialog-styled screen that loads the user's devices for a chosen game and channel, lets
 * the user pick one, and then opens the game stream on it. onCreate binds views, applies the list
 * layout and calls loadDevices, whose filtered result fills DeviceAdapter. The adapter decides
 * during binding which rows are selectable and may auto-select one, writing the shared
 * selectedDevice field. The confirm button branches on the mode field: an idle device goes
 * straight through addGameToDevice, while a device busy with another game first switches to a
 * confirmation layout, where confirming runs DeviceApi.stopGame and then addGameToDevice before
 * AcGameStreamCommon2 starts. With no listable devices the screen switches to mode 3, and confirm
 * starts the add-device and payment flow instead.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solterix.spring.AppContext;
import com.solterix.spring.R;
import com.solterix.spring.bean.ChannelBean;
import com.solterix.spring.bean.EventBusBean;
import com.solterix.spring.beta.biz.activity.stream2.AcGameStreamCommon2;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.network.http.JsonCallback;
import com.solterix.spring.beta.service.api.DeviceApi;
import com.solterix.spring.beta.service.api.GameInfoApi;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Clicks from the close image, both buttons, the retry button and the buy text all route to
 * onClick, which switches on the view id.
 */
public class AcDgChooseDevice extends Activity implements View.OnClickListener {
    /**
     * Read by onClick to pick the confirm-button action; updateLayoutForMode writes it, and
     * onCreate applies the initial 0.
     */
    private int mode = 0;
    /**
     * Weak handle to this activity, used as the inflater context when the adapter creates rows.
     */
    private WeakReference<Activity> activityRef;
    private AVLoadingIndicatorView loadingView;
    private TextView titleText;
    private TextView noticeText;
    private TextView chosenGameText;
    private TextView toBuyText;
    private TextView noSvipText;
    private Button cancelButton;
    private Button sureButton;

    private RecyclerView deviceList;
    private DeviceAdapter deviceAdapter;

    private ImageView closeImage;
    private LinearLayout noDeviceLayout;
    private RelativeLayout loadingLayout;
    private RelativeLayout netFailLayout;
    private RelativeLayout noSvipLayout;
    private Button netFailButton;

    private Resources resources;

    /**
     * The device the confirm and buy actions act on; it is written by auto-selection during
     * binding, by a row click and by the buy link, and loadDevices does not reset it.
     */
    private BnV2Device selectedDevice = null;
    /**
     * channelInfo, gameId and gameName are filled from the intent extras that start() writes, on
     * every loadDevices call.
     */
    private ChannelBean channelInfo = null;
    private String gameId = "";
    private String gameName = "";
    /**
     * When true, only VIP or experience devices with time left are auto-selected, and plain
     * devices with time left are greyed out as a package mismatch.
     */
    private boolean isSvip = false;
    /**
     * Limits automatic checking to one row per load; loadDevices resets it so a reload can choose
     * again.
     */
    boolean autoSelected = false;
    /**
     * Both flags are computed over the whole server result in loadDevices and decide which no-SVIP
     * notice is shown.
     */
    private boolean hasSvipDevice = false;
    boolean hasPurchasableDevice = false;

    /**
     * Passes the arguments under the keys loadDevices reads back; a null context starts nothing.
     * The context must be an Activity, since it is cast to apply the fade transition.
     */
    public static void start(Context context, ChannelBean channelInfo, String gameId, String gameName, boolean isSvip) {
        if (null == context) return;
        Intent intent = new Intent(context, AcDgChooseDevice.class);
        intent.putExtra("channel_info", channelInfo);
        intent.putExtra("game_id", gameId);
        intent.putExtra("game_name", gameName);
        intent.putExtra("is_svip", isSvip);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.anim_v1_fade_in,R.anim.anim_v1_fade_out);
    }

    /**
     * Applies the same fade pair as start() for the closing transition, including when a touch
     * outside the window finishes the activity.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_v1_fade_in,R.anim.anim_v1_fade_out);
    }

    // mode 0: device list, 2: confirm replacing the running game, 3: no usable device
    private void updateLayoutForMode(int mode) {
        // The window is resized in place: width is set to x560 for every mode, but only modes 0
        // and 2 set a height (y896 and y360), so mode 3 keeps the height of the previous mode.
        this.mode = mode;
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) resources.getDimension(R.dimen.x560);
        // List mode hides the cancel button, leaving confirm as the only action below the list.
        if (mode == 0) {
            p.height = (int) resources.getDimension(R.dimen.y896);
            titleText.setText(resources.getString(R.string.choose_device_list));
            cancelButton.setText(resources.getString(R.string.string_dialog_activity_uibase_cancel));
            sureButton.setText(resources.getString(R.string.string_text_activity_gametaskdetail_sure));
            this.chosenGameText.setVisibility(View.VISIBLE);
            noticeText.setVisibility(View.GONE);
            deviceList.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        } else if (mode == 2) {
            p.height = (int) resources.getDimension(R.dimen.y360);
            titleText.setText(resources.getString(R.string.choose_device_title));
            noticeText.setText(resources.getString(R.string.choose_device_notice_running));
            sureButton.setText(resources.getString(R.string.choose_device_btn_yes));
            cancelButton.setText(resources.getString(R.string.choose_device_btn_no));
            this.cancelButton.setVisibility(View.VISIBLE);
            noticeText.setVisibility(View.VISIBLE);
            this.chosenGameText.setVisibility(View.GONE);
            deviceList.setVisibility(View.GONE);
        } else if (mode == 3) {
            noDeviceLayout.setVisibility(View.VISIBLE);
            this.cancelButton.setVisibility(View.GONE);
            sureButton.setText(R.string.choose_device_to_buy);
        }
        // Centered gravity keeps the resized window in the middle of the screen after each mode
        // change.
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);
    }

    private void initViews() {
        // Must run after setContentView, since every lookup is against the inflated layout, and
        // before updateLayoutForMode, which uses resources and these views.
        resources = getResources();
        activityRef = new WeakReference<>(this);

        loadingView = findViewById(R.id.avi_choose_device);
        loadingLayout = findViewById(R.id.fpb_choose_device);
        netFailLayout = findViewById(R.id.rl_choose_device_net_fail);
        netFailButton = findViewById(R.id.btn_choose_device_net_fail);
        titleText = findViewById(R.id.tv_choose_device_title);
        noticeText = findViewById(R.id.tv_choose_device_notice);
        cancelButton = findViewById(R.id.btn_choose_device_cancel);
        sureButton = findViewById(R.id.btn_choose_device_sure);
        chosenGameText = findViewById(R.id.tv_choos_device_choosen_game_name);
        toBuyText = findViewById(R.id.tv_no_svip_device_so_to_buy);
        noDeviceLayout = findViewById(R.id.ll_choose_device_none);
        noSvipLayout = findViewById(R.id.rl_choose_device_no_svip);
        closeImage = findViewById(R.id.iv_choose_device_close);
        noSvipText = findViewById(R.id.tv_choose_device_no_svip_desc);
        deviceList = findViewById(R.id.rv_choose_device);
        // A vertical linear list whose rows are built and bound by DeviceAdapter.
        deviceList.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(this));
        deviceAdapter = new DeviceAdapter();
        deviceList.setAdapter(deviceAdapter);

        closeImage.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        netFailButton.setOnClickListener(this);
        toBuyText.setOnClickListener(this);
    }

    private void loadDevices() {
        // Resets the per-load flags and the no-SVIP notice first, so a retry or a reload after
        // payment recomputes them from scratch.
        showLoading();
        noSvipLayout.setVisibility(View.GONE);
        autoSelected = false;
        hasSvipDevice = false;
        hasPurchasableDevice = false;
        // Extras are reread from the intent on each call; a missing game_id or game_name yields
        // null here.
        channelInfo = (ChannelBean) getIntent().getSerializableExtra("channel_info");
        gameId = getIntent().getStringExtra("game_id");
        isSvip = getIntent().getBooleanExtra("is_svip", false);
        gameName = getIntent().getStringExtra("game_name");
        // The SVIP variant appends a separator after the highlighted name; both wrap the name in a
        // colored font tag that Html.fromHtml renders.
        String gameNameStr = isSvip ? "已选<font color='#111111'>" + gameName + "</font>，" + "" : "已选<font color='#111111'>" + gameName + "";
        chosenGameText.setText(Html.fromHtml(gameNameStr));
        DeviceApi.getDeviceListSorted(1, 50, 1 , gameId, new JsonCallback<BnV2Device>(BnV2Device.class) {
            @Override
            public void onFailure(Exception e, int error_code, String msg) {
                super.onFailure(e, error_code, msg);
                hideLoading();
                // A failed reload leaves an already filled list in place; the failure panel
                // appears only when nothing has been shown yet.
                if (deviceAdapter.getItemCount() == 0) {
                    showNetFailure();
                }
            }

            @Override
            public void onHandledSuccess(List<BnV2Device> result) {
                hideNetFailure();
                hideLoading();
                // Keeps only devices not flagged isIsadd and whose free_device is not 1, while the
                // two flags below are computed from every result, including filtered ones.
                List<BnV2Device> devices = new ArrayList<>();
                for (int i = 0; i < result.size(); i++) {
                    if (!result.get(i).isIsadd() && result.get(i).getFree_device() != 1) {
                        devices.add(result.get(i));
                    }
                    // Any VIP or experience device counts as SVIP-capable; otherwise a kept device
                    // with vip_type 0 counts as purchasable. Example: results [VIP device, plain
                    // kept device with vip_type 0] set both hasSvipDevice and hasPurchasableDevice
                    // to true.
                    if (result.get(i).isVip() || result.get(i).getIs_experience()) {
                        hasSvipDevice = true;
                    } else if (!result.get(i).isIsadd() && result.get(i).getFree_device() != 1 && result.get(i).getVip_type() == 0) {
                        hasPurchasableDevice = true;
                    }
                    // Checked on the last element so both flags are final; for an SVIP game with
                    // no SVIP device the notice text depends on whether a purchasable device
                    // exists, and the buy link shows only when none does. An empty result never
                    // reaches this check.
                    if (i == result.size() - 1 && isSvip && !hasSvipDevice) {
                        noSvipLayout.setVisibility(View.VISIBLE);
                        if (hasPurchasableDevice) {
                            noSvipText.setText(resources.getString(R.string.no_svip_device_2));
                            toBuyText.setVisibility(View.GONE);
                        } else {
                            noSvipText.setText(resources.getString(R.string.no_svip_device_1));
                            toBuyText.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Scrolls back to the top before replacing the data; an empty filtered list,
                // including an empty server result, switches to mode 3.
                if (devices.size() > 0) {
                    deviceList.scrollToPosition(0);
                    deviceAdapter.setDevices(devices);
                } else {
                    updateLayoutForMode(3);
                }
            }
        });
    }

    private void addGameToDevice() {
        // Requires selectedDevice and channelInfo to be set; sends the device, game and channel
        // ids, and on success records the game in the behavior cache and removes the device from
        // DeviceInfoDistributor before streaming.
        GameInfoApi.updateGameInfo(selectedDevice.getDeviceId(), gameId, String.valueOf(channelInfo.getChannel_id()), new HttpCallback2(AcV2FavChannelList.FavChannelResult.class) {
            public void onSuccess(AcV2FavChannelList.FavChannelResult result) {
                CacheFactory.getBehaviorCache().addGame(gameId);
                DeviceInfoDistributor.removeDevice(selectedDevice);
                // After a 500 ms delay the stream screen opens on the same device and this dialog
                // finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AcGameStreamCommon2.start(AcDgChooseDevice.this, selectedDevice.getDeviceId(), false, false);
                        finish();
                    }
                },500);
            }
            @Override
            public void onFailure(Exception e, int error_code, String msg) {
                hideLoading();
                // Shows the server message, or a generic retry string when the message is empty.
                AppContext.showToast(CommonUtils.isAnyEmpty(new String[]{msg}) ? resources.getString(R.string.string_txt_holder_hdv3choosegame_failretry) : msg);
            }

            @Override
            public void onResponse(Object o) {
                // onResponse receives the parsed object and forwards it, cast to the result class
                // given to the constructor, to onSuccess.
                onSuccess((AcV2FavChannelList.FavChannelResult) o);
            }
        });
    }

    private void startGameOnDevice() {
        // Calls DeviceApi.stopGame for the selected device with this game and channel, and only on
        // success continues with addGameToDevice; a failure ends the chain and hides the loader
        // shown by onClick.
        DeviceApi.stopGame( gameId, selectedDevice.getDeviceId(), String.valueOf(channelInfo.getChannel_id()), new HttpCallback3() {
            @Override
            public void onFailure(Exception e, int error_code, String msg) {
                hideLoading();
                AppContext.showToast(CommonUtils.isAnyEmpty(new String[]{msg}) ? resources.getString(R.string.string_txt_holder_hdv3choosegame_failretry) : msg);
            }

            @Override
            public void onSuccess() {
                addGameToDevice();
            }
        });
    }

    protected void showLoading() {
        if (loadingView != null) {
            // Acts only on a visibility change, so repeated show calls do not restart the
            // indicator; hideLoading mirrors this check in reverse.
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.b();
            }
        }
    }

    protected void hideLoading() {
        if (loadingView != null) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.INVISIBLE);
                loadingView.a();
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    protected void showNetFailure(){
        // Reveals the retry panel only from GONE; the retry button hides it again before
        // reloading.
        if(netFailLayout.getVisibility() == View.GONE) {
            netFailLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void hideNetFailure(){
        if(netFailLayout.getVisibility() == View.VISIBLE) {
            netFailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 12 and result code 13 reloads the device list, resetting
        // selection flags and replacing the adapter data.
        if(requestCode == 12 && resultCode == 13) {
            loadDevices();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_choose_device_close: {
                finish();
            }
            break;
            // The buy link and confirm in mode 3 run the same flow: request a new device, post an
            // ADD_DEVICE event with it on the default EventBus, then open the payment screen for
            // that device.
            case R.id.tv_no_svip_device_so_to_buy: {
                showLoading();
                DeviceApi.addDevice(new HttpCallback2(BnV2Device.class) {
                    public void onSuccess(BnV2Device result) {
                        EventBusBean busBean = new EventBusBean("ADD_DEVICE", new MdV2Device(result));
                        org.greenrobot.eventbus.EventBus.getDefault().post(busBean);
                        AcV2Pay.startExperience(AcDgChooseDevice.this, result.getDevice_name(), result.getDeviceId(), result.getIs_experience(), result.getVip_type(), "device");
                        hideLoading();
                    }
                    @Override
                    public void onFailure(Exception e, int error_code, String msg) {
                        super.onFailure(e, error_code, msg);
                        hideLoading();
                        // A null message hides the loader without showing any toast.
                        if (msg != null ) {
                            ToastUtils.showToast(AcDgChooseDevice.this, msg);
                        }
                    }

                    @Override
                    public void onResponse(Object o) {
                        onSuccess((BnV2Device) o);
                    }
                });
            }
            break;
            case R.id.btn_choose_device_sure: {
                // Mode 3 has no device to act on, so it returns before the selection check.
                if (mode == 3) {
                    showLoading();
                    DeviceApi.addDevice(new HttpCallback2(BnV2Device.class) {
                        public void onSuccess(BnV2Device result) {
                            EventBusBean busBean = new EventBusBean("ADD_DEVICE", new MdV2Device(result));
                            org.greenrobot.eventbus.EventBus.getDefault().post(busBean);
                            AcV2Pay.startExperience(AcDgChooseDevice.this, result.getDevice_name(), result.getDeviceId(), result.getIs_experience(), result.getVip_type(), "device");
                            hideLoading();
                        }
                        @Override
                        public void onFailure(Exception e, int error_code, String msg) {
                            super.onFailure(e, error_code, msg);
                            hideLoading();
                            if (msg != null ) {
                                ToastUtils.showToast(AcDgChooseDevice.this, msg);
                            }
                        }

                        @Override
                        public void onResponse(Object o) {
                            onSuccess((BnV2Device) o);
                        }
                    });
                    return;
                }
                // Modes 0 and 2 need a selected device, which auto-selection normally provides
                // after the list loads.
                if (selectedDevice == null) {
                    ToastUtils.showToast(this, resources.getString(R.string.choose_device_no_choose));
                    return;
                }
                if (mode == 0) {
                    // A selected device without time left makes confirm do nothing in list mode.
                    if (selectedDevice.getTimeLeftFlag()) {
                        // Port 0 and begin time 0 mark an idle device, which gets the game
                        // directly without confirmation.
                        if (selectedDevice.getServer_port() == 0 && selectedDevice.getBegin_time() == 0) {
                            addGameToDevice();
                        } else {
                            // A busy device already running this game on this channel is streamed
                            // directly; any other running game needs the mode 2 confirmation.
                            // Example: a device running game 7 on channel 3 streams for a request
                            // of game 7 on channel 3, but a request on channel 4 asks first.
                            if (gameId.equals(selectedDevice.getGame_id()) && String.valueOf(channelInfo.getChannel_id()).equals(selectedDevice.getChannel_id())) {
                                AcGameStreamCommon2.start(this, selectedDevice.getDeviceId(), false, false);
                                finish();
                            } else {
                                updateLayoutForMode(2);
                            }
                        }
                    }
                } else if (mode == 2) {
                    // Confirming replacement shows the loader, then stopGame and addGameToDevice
                    // run in sequence.
                    showLoading();
                    startGameOnDevice();
                }
            }
            break;
            // Cancel is only visible in mode 2 and returns to the list without changing the
            // selection.
            case R.id.btn_choose_device_cancel: {
                updateLayoutForMode(0);
            }
            break;
            // Retry hides the failure panel and reloads; loadDevices shows the loader itself.
            case R.id.btn_choose_device_net_fail: {
                hideNetFailure();
                loadDevices();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window size is set afterwards by updateLayoutForMode rather than taken from the
        // inflated layout.
        setContentView(LayoutInflater.from(this).inflate(R.layout.activity_choose_device, null));
        initViews();
        // Applies mode 0, the field's initial value, before any data arrives.
        updateLayoutForMode(mode);
        loadDevices();
        // A touch outside the window finishes the activity through the overridden finish().
        setFinishOnTouchOutside(true);
    }

    /**
     * Holds the filtered devices with two parallel lists, check state and selectability, indexed
     * by adapter position; setDevices keeps all three the same length.
     */
    class DeviceAdapter extends RecyclerView.Adapter {

        private List<BnV2Device> devices = null;
        // 1 = checked, 0 = unchecked
        private List<Integer> checkStates = new ArrayList<>();
        /**
         * Recomputed on every bind and read by row clicks, so a row's clickability reflects its
         * last binding.
         */
        private List<Boolean> selectable = new ArrayList<>();

        public void setDevices(List<BnV2Device> ds) {
            // Resets every row to unchecked and unselectable, then redraws all rows; a null list
            // clears the adapter.
            this.devices = ds;
            checkStates.clear();
            selectable.clear();
            if (devices != null) {
                for (int i = 0; i < devices.size(); i++) {
                    checkStates.add(0);
                    selectable.add(false);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Returns 0 for both a null and an empty list.
            return (devices != null && devices.size() > 0 ? devices.size() : 0);
        }

        /**
         * Shows the device state and auto-selects the first usable device.
         */
        public void bindDeviceViewHolder(DeviceViewHolder holder, int position) {
            if (devices != null) {
                BnV2Device d = devices.get(position);
                if (d == null) return;
                // Holders are recycled, so every bind first resets name color, widths and the
                // optional icons and links before applying this device's state.
                holder.nameText.setText(d.getDevice_name());
                holder.nameText.setTextColor(resources.getColor(R.color.text_c_232323));
                holder.statusText.setMaxEms(6);
                holder.nameText.setMaxEms(6);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.svipIcon.setVisibility(View.GONE);
                holder.rechargeText.setVisibility(View.GONE);
                holder.gameIcon.setVisibility(View.GONE);
                // Rows start selectable; the branches below clear this for VIP devices without
                // time, plain devices without time, plain devices with time when the game is SVIP,
                // and limit_game devices.
                selectable.set(position, true);
                // Experience devices stay selectable and show either idle text or the running
                // game's name and icon; they skip the limit_game check below.
                if (d.getIs_experience()) {
                    holder.rootLayout.setBackground(resources.getDrawable(R.drawable.bg_view_border_gray_full_white));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.x48), (int)getResources().getDimension(R.dimen.x28));
                    holder.svipIcon.setLayoutParams(lp);
                    holder.svipIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                    holder.svipIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_choose_device_experience));
                    holder.svipIcon.setVisibility(View.VISIBLE);
                    if (d.getServer_port() == 0 && d.getBegin_time() == 0) {
                        holder.statusText.setText(resources.getString(R.string.choose_device_leisure));
                        holder.statusText.setTextColor(resources.getColor(R.color.text_c_999999));
                    } else {
                        Glide.with(AcDgChooseDevice.this).load(d.getGameIcon()).into(holder.gameIcon);
                        holder.statusText.setText(d.getGame_name());
                        holder.statusText.setTextColor(resources.getColor(R.color.text_c_232323));
                        holder.gameIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    // VIP devices narrow the name to 5 ems to leave room for the SVIP icon;
                    // without time left they are greyed out with a recharge link.
                    if (d.isVip()) {
                        holder.nameText.setMaxEms(5);
                        if (d.getTimeLeftFlag()) {
                            holder.rootLayout.setBackground(resources.getDrawable(R.drawable.bg_view_border_gray_full_white));
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            holder.svipIcon.setLayoutParams(lp);
                            holder.svipIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                            holder.svipIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_svip_light));
                            holder.svipIcon.setVisibility(View.VISIBLE);
                            if (d.getServer_port() == 0 && d.getBegin_time() == 0) {
                                holder.statusText.setText(resources.getString(R.string.choose_device_leisure));
                                holder.statusText.setTextColor(resources.getColor(R.color.text_c_999999));
                            } else {
                                Glide.with(AcDgChooseDevice.this).load(d.getGameIcon()).into(holder.gameIcon);
                                holder.gameIcon.setVisibility(View.VISIBLE);
                                holder.statusText.setText(d.getGame_name());
                                holder.statusText.setTextColor(resources.getColor(R.color.text_c_232323));
                                holder.statusText.setMaxEms(5);
                            }
                        } else {
                            selectable.set(position, false);
                            holder.rootLayout.setBackground(resources.getDrawable(R.drawable.bg_view_border_gray_white_full_white));
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            holder.svipIcon.setLayoutParams(lp);
                            holder.svipIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                            holder.svipIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_svip_light));
                            holder.svipIcon.setVisibility(View.VISIBLE);
                            holder.nameText.setTextColor(resources.getColor(R.color.text_c_999999));
                            holder.statusText.setText(resources.getString(R.string.device_no_time));
                            holder.statusText.setTextColor(resources.getColor(R.color.text_c_999999));
                            holder.rechargeText.setVisibility(View.VISIBLE);
                        }
                    } else if (!d.isVip()) {
                        // With time left, a plain device is greyed as a package mismatch for an
                        // SVIP game, and otherwise shown idle or with its running game.
                        if (d.getTimeLeftFlag()) {
                            if (isSvip) {
                                selectable.set(position, false);
                                holder.rootLayout.setBackground(resources.getDrawable(R.drawable.bg_view_border_gray_white_full_white));
                                holder.nameText.setTextColor(resources.getColor(R.color.text_c_999999));
                                holder.statusText.setText(resources.getString(R.string.device_combo_not_match));
                                holder.statusText.setTextColor(resources.getColor(R.color.text_c_999999));
                            } else {
                                holder.rootLayout.setBackground(resources.getDrawable(R.drawable.bg_view_border_gray_full_white));
                                if (d.getServer_port() == 0 && d.getBegin_time() == 0) {
                                    holder.statusText.setText(resources.getString(R.string.choose_device_leisure));
                                    holder.statusText.setTextColor(resources.getColor(R.color.text_c_999999));
                                } else {
                                    Glide.with(AcDgChooseDevice.this).load(d.getGameIcon()).into(holder.gameIcon);
                                    holder.statusText.setMaxEms(5);
                                    holder.statusText.setText(d.getGame_name());
                                    holder.statusText.setTextColor(resources.getColor(R.color.text_c_999999));
                                    holder.gameIcon.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            holder.nameText.setTextColor(resources.getColor(R.color.text_c_999999));
                            selectable.set(position, false);
                            holder.rootLayout.setBackground(resources.getDrawable(R.drawable.bg_view_border_gray_white_full_white));
                            holder.statusText.setText(resources.getString(R.string.device_no_time));
                            holder.statusText.setTextColor(resources.getColor(R.color.text_c_999999));
                            holder.rechargeText.setVisibility(View.VISIBLE);
                        }
                    }

                    // limit_game overrides whatever the branches above decided for a
                    // non-experience device.
                    if (d.getDeviceInfo().isLimit_game()) {
                        selectable.set(position, false);
                        holder.rootLayout.setBackground(resources.getDrawable(R.drawable.bg_view_border_gray_white_full_white));
                        holder.nameText.setTextColor(resources.getColor(R.color.text_c_999999));
                        holder.statusText.setText(resources.getString(R.string.limit_game));
                        holder.statusText.setTextColor(resources.getColor(R.color.text_c_999999));
                    }
                }

                // Auto-selection happens during binding: the first bound row that qualifies
                // becomes checked and is stored as selectedDevice, and the flag stops later rows.
                // For an SVIP game a VIP or experience device with time qualifies; otherwise a
                // device that is not limit_game qualifies if it is busy or has time left. Example:
                // SVIP game, rows [plain with time, VIP with time] selects row 1 while row 0 is
                // greyed.
                if (!autoSelected) {
                    if (isSvip) {
                        if ((d.isVip() || d.getIs_experience()) && d.getTimeLeftFlag()) {
                            checkStates.set(position, 1);
                            selectedDevice = d;
                            holder.rootLayout.setBackground(resources.getDrawable(R.drawable.bg_view_border_blue_full_white));
                            holder.checkIcon.setVisibility(View.VISIBLE);
                            autoSelected = true;
                        }
                    } else {
                        if (!d.getDeviceInfo().isLimit_game()) {
                            if (d.getServer_port() != 0 || d.getBegin_time() != 0) {
                                checkStates.set(position, 1);
                                selectedDevice = d;
                                holder.rootLayout.setBackground(resources.getDrawable(R.drawable.bg_view_border_blue_full_white));
                                holder.checkIcon.setVisibility(View.VISIBLE);
                                autoSelected = true;
                            } else if (d.getTimeLeftFlag()){
                                checkStates.set(position, 1);
                                selectedDevice = d;
                                holder.rootLayout.setBackground(resources.getDrawable(R.drawable.bg_view_border_blue_full_white));
                                holder.checkIcon.setVisibility(View.VISIBLE);
                                autoSelected = true;
                            }
                        }
                    }
                }

                // Drawn from checkStates so a rebind after notifyDataSetChanged shows the current
                // choice; unchecked rows that are not selectable keep the grey background set
                // above.
                if (checkStates.get(position) == 0) {
                    if (selectable.get(position)) {
                        holder.rootLayout.setBackground(resources.getDrawable(R.drawable.bg_view_border_gray_full_white));
                    }
                    holder.checkIcon.setVisibility(View.GONE);
                } else if (checkStates.get(position) == 1) {
                    holder.rootLayout.setBackground(resources.getDrawable(R.drawable.bg_view_border_blue_full_white));
                    holder.checkIcon.setVisibility(View.VISIBLE);
                }

                // The position is captured at bind time; setDevices and row clicks redraw every
                // row, so the captured value is refreshed along with the data.
                holder.itemView.setOnClickListener(view -> onDeviceItemClick(position, d, view));
                holder.rechargeText.setOnClickListener(view -> onBuyClick(d, view));
            }
        }

        private void onDeviceItemClick(int position, BnV2Device d, View view) {
            // Ignores rows marked unselectable; otherwise makes this the single checked row,
            // stores the device and redraws all rows.
            if (selectable.get(position)) {
                for (int i = 0; i < checkStates.size(); i++) {
                    checkStates.set(i, (i == position ? 1 : 0));
                }
                selectedDevice = d;
                notifyDataSetChanged();
            }
        }

        private void onBuyClick(BnV2Device d, View view) {
            // Stores the device as the selection, then opens the payment screen for it with the
            // source "device".
            selectedDevice = d;
            AcV2Pay.startExperience(AcDgChooseDevice.this, selectedDevice.getDevice_name(), selectedDevice.getDeviceId(), selectedDevice.getIs_experience(), selectedDevice.getVip_type(), "device");
        }

        public DeviceViewHolder createDeviceViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the activity held by activityRef, using the parent only for layout
            // params without attaching.
            View view = LayoutInflater.from(activityRef.get()).inflate(R.layout.item_homepage_choose_device, parent, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDeviceViewHolder((DeviceViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDeviceViewHolder(parent, viewType);
        }

        /**
         * Looks up the row's subviews once so each bind can set them without further lookups.
         */
        class DeviceViewHolder extends RecyclerView.ViewHolder {

            LinearLayout rootLayout;
            TextView nameText;
            TextView statusText;
            TextView rechargeText;
            ImageView checkIcon;
            ImageView svipIcon;
            ImageView gameIcon;

            public DeviceViewHolder(View itemView) {
                super(itemView);
                rootLayout = itemView.findViewById(R.id.ll_item_choose_device_root);
                nameText = itemView.findViewById(R.id.tv_item_choose_device_name);
                statusText = itemView.findViewById(R.id.tv_item_choose_device_status);
                rechargeText = itemView.findViewById(R.id.tv_item_choose_device_recharge);
                checkIcon = itemView.findViewById(R.id.iv_item_choose_device_check);
                svipIcon = itemView.findViewById(R.id.iv_item_choose_device_svip);
                gameIcon = itemView.findViewById(R.id.iv_item_choose_device_game);
            }
        }
    }
}
