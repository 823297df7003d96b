/*
 * Payment screen that hosts a PayForVipFragment for one device and, when no device was passed in,
 * lets the user pick one of their own devices. The static start helpers put device and entry data
 * into an Intent. onCreate reads that data back from the extras or from URI query parameters,
 * fills the VIP and autopay fields from the cached device when there is one, adds the fragment and
 * then fills the device row. With no device id, the owned-device list is fetched into the static
 * devices list, and the selector dialog feeds the chosen device's VIP mode and autopay state into
 * the fragment. The static needResult flag comes from whichever start helper ran last and decides
 * whether finish() reports result code 13.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.v2.PayForVipFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.bean.BnV2SimpleDevice;
import com.solterix.spring.beta.common.c_view.CvSelectorDialog;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.network.http.JsonCallback;
import com.solterix.spring.beta.service.api.DeviceApi;

import java.util.ArrayList;
import java.util.List;

public class AcV2Pay extends UiBaseActivity implements View.OnClickListener {

    private ViewPager viewPager;

    private PayForVipFragment payFragment;

    private CvSelectorDialog selectorDialog;

    /**
     * Static, so every instance of this screen shares the last fetched list. showDeviceSelector
     * builds its dialog from it, and a successful loadDevices replaces it.
     */
    static List<BnV2SimpleDevice> devices = new ArrayList<>();

    public boolean enabled = true;

    private TextView titleView, deviceNameView;
    private View deviceSelector;
    private ImageView chooseDeviceTag;
    /**
     * deviceId stays null until readIntentArgs sets it. initDeviceViews treats a null or empty id
     * as "let the user choose" and any other id as a fixed device.
     */
    private String deviceId = null, deviceName, channelId = null;
    /**
     * A value of -1 means the extra was not supplied, because readIntentArgs uses -1 as the
     * default for both vip_type and happy_state in the extras path.
     */
    private int happyState = -1, vipType = -1;
    private boolean isExperience = false, autopay = false;
    private String autopaySku = "", autopayRenew = "";
    private boolean isSvip = false;


    /**
     * Cached snapshot from DeviceInfoDistributor for deviceId. When it is null, the VIP and
     * autopay state comes from the intent extras instead.
     */
    private BnV2Device device = null;



    private RadioButton tabRadio0, tabRadio1, tabRadio2;
    private View tabLine0, tabLine1, tabLine2;

    /**
     * Static and shared by every launch. start, startWithName and startWithDevice clear it,
     * startExperience sets it, and finish() reads it.
     */
    private static boolean needResult = false;


    /**
     * Passes an empty device id, so the screen opens in selector mode; happy_state is always 0 on
     * this path.
     */
    public static void start(Activity context, int vipType, String ut_entry) {
        needResult = false;
        startWithChannel(context, "", "", "", vipType, ut_entry);
    }

    public static void startWithName(Activity context, String ut_entry) {
        needResult = false;
        startWithChannel(context, "", "", "", -1, ut_entry);
    }

    /**
     * A non-empty deviceId puts the screen in fixed-device mode, which hides the selector arrow
     * and skips the device list fetch.
     */
    public static void startWithDevice(Activity context, String deviceId, String ut_entry) {
        needResult = false;
        startWithChannel(context, "", deviceId, "", -1, ut_entry);
    }

    private static void startWithChannel(Activity context, String deviceName, String deviceId, String channelId, int vipType, String utEntry) {
        startWithExtras(context, deviceName, deviceId, channelId, 0, vipType, utEntry);
    }

    /**
     * The only launcher that sets needResult, so closing this screen hands result code 13 back to
     * the caller's request code 12.
     */
    public static void startExperience(Activity context, String deviceName, String deviceId, boolean isExperience, int vipType, String ut_entry) {
        needResult = true;
        startForResultWithChannel(context, deviceName, deviceId, isExperience, vipType, "", ut_entry);
    }

    private static void startForResultWithChannel(Activity activity, String deviceName, String deviceId, boolean isExperience, int vipType, String channelId, String ut_entry) {
        startForResult(activity, deviceName, deviceId, isExperience, vipType, channelId, 0, ut_entry);
    }

    /**
     * The extra keys must match those read in readIntentArgs. is_experience is not put here, so
     * the receiving side reads its default of false.
     */
    private static void startWithExtras(Activity context, String deviceName, String deviceId, String channelId, int happyState, int vipType, String ut_entry) {
        Intent intent = new Intent(context, AcV2Pay.class);
        intent.putExtra("device_name", deviceName);
        intent.putExtra("channelid", channelId);
        intent.putExtra("owndeviceid", deviceId);
        intent.putExtra("happy_state", happyState);
        intent.putExtra("ut_entry", ut_entry);
        intent.putExtra("vip_type", vipType);

        context.startActivity(intent);
    }

    /**
     * Same extras as startWithExtras plus is_experience, started for result with request code 12.
     */
    private static void startForResult(Activity context, String deviceName, String deviceId, boolean isExperience, int vipType, String channelId, int happyState, String ut_entry) {
        Intent intent = new Intent(context, AcV2Pay.class);
        intent.putExtra("device_name", deviceName);
        intent.putExtra("channelid", channelId);
        intent.putExtra("owndeviceid", deviceId);
        intent.putExtra("is_experience", isExperience);
        intent.putExtra("vip_type", vipType);
        intent.putExtra("happy_state", happyState);
        intent.putExtra("ut_entry", ut_entry);
        context.startActivityForResult(intent, 12);
    }

    /**
     * Inflates the shared navigation bar as the content header. titleView is captured here, and
     * initPayTabs sets the title only when it is non-null.
     */
    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(AcV2Pay.this).inflate(R.layout.view_v2_navi_bar_common, null);
        ImageView action_left = view.findViewById(R.id.toolbar_action_button_left);
        action_left.setImageResource(R.drawable.ic_navi_back_arrow);
        action_left.setOnClickListener(this::onBackClicked);
        titleView = view.findViewById(R.id.toolbar_title);
        setStatusBarBgResource(R.drawable.shape_home_device_navi_bg_gradient);
        return view;
    }


    private void onBackClicked(View v) {
        finish();
    }


    /**
     * Selector callback in which p indexes realData, the filtered list the dialog was built from,
     * not the static devices list. The row label follows the same rules as initDeviceViews; for
     * example, vip_type 1 with autopay on and sku "12" shows the vip string, then "12", then the
     * autopay string, then " - " and the name.
     */
    private void onDeviceSelected(List<BnV2SimpleDevice> deviceList, String n, int p) {
        BnV2SimpleDevice d = deviceList.get(p);
        if (deviceNameView != null) {
            chooseDeviceTag.setVisibility(View.GONE);
            if (d.getDevice().is_experience()) {
                deviceNameView.setText(getResources().getString(R.string.combo_experience) + " - " + n);
            } else if (d.getDevice().getVip_type() != 0) {
                if (d.getDevice().getVip_type() == 1) {
                    if (!d.getDevice().getAutopay()) {
                        deviceNameView.setText(getResources().getString(R.string.combo_vip) + " - " + n);
                    } else {
                        deviceNameView.setText(getResources().getString(R.string.vip) + d.getDevice().getAutopay_sku() + getResources().getString(R.string.autopay) + " - " + n);
                    }
                } else if (d.getDevice().getVip_type() == 2) {
                    if (!d.getDevice().getAutopay()) {
                        deviceNameView.setText(getResources().getString(R.string.combo_svip) + " - " + n);
                    } else {
                        deviceNameView.setText(getResources().getString(R.string.svip) + d.getDevice().getAutopay_sku() + getResources().getString(R.string.autopay) + " - " + n);
                    }
                }

            } else {
                deviceNameView.setText(getResources().getString(R.string.combo_none) + " - " + n);
            }
        }
        if (d != null) {
            String id = d.getDevice_id();
            // The fragment was created with the first device's arguments, so a later choice must
            // be pushed in through these setters.
            payFragment.setAutopayArgs(id, d.getDevice().getAutopay(), d.getDevice().getAutopay_renew(), d.getDevice().getAutopay_sku());
            payFragment.setVipMode(d.getDevice().getVip_type(), d.getDevice().is_experience());
            DeviceInfoDistributor.prefetchDevices(new String[]{id});
            // Remembered so that finish() prefetches the device the user last chose.
            this.deviceId = id;
        }
    }

    /**
     * showLoading is true only for a load the user starts by tapping the row, and only such a load
     * shows the spinner and opens the selector on success. The first load and the post-payment
     * refresh pass false.
     */
    private void loadDevices(final boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        DeviceApi.getOwnDevices(new JsonCallback<BnV2SimpleDevice>(BnV2SimpleDevice.class) {
            @Override
            public void onFailure(Exception e, int code, String errorMsg) {
                if (showLoading) {
                    dismissLoading();
                }
                if (!CommonUtils.isNullOrEmpty(errorMsg)) {
                    ToastUtils.show(AcV2Pay.this, errorMsg);
                }
                // After a failure, tapping the row retries with the spinner shown.
                deviceSelector.setOnClickListener(__ -> AcV2Pay.this.loadDevices(true));
                deviceNameView.setText(getResources().getString(R.string.string_txt_activity_pay_loadlist));
            }

            @Override
            public void onHandledSuccess(List<BnV2SimpleDevice> response) {
                if (showLoading) {
                    dismissLoading();
                }
                // An empty result only shows a toast; the earlier list and click handler stay as
                // they were.
                if (CommonUtils.isEmpty(response)) {
                    ToastUtils.show(AcV2Pay.this, getResources().getString(R.string.string_txt_activity_pay_noequip));
                } else {
                    AcV2Pay.devices = response;
                    // Clearing the name makes the title below fall back to the plain pay-center
                    // string.
                    deviceName = "";
                    titleView.setText(getResources().getString(R.string.string_txt_activity_pay_paycenter) + (CommonUtils.isNullOrEmpty(deviceName) ? "" : "-" + deviceName));
                    deviceNameView.setText(getResources().getString(R.string.string_txt_activity_pay_nochoose));
                    deviceSelector.setOnClickListener(__ -> onSelectorClicked(__));
                    if (showLoading) {
                        showDeviceSelector();
                    }
                }
            }

            private void onSelectorClicked(View v) {
                AcV2Pay.this.showDeviceSelector();
            }
        });
    }

    /**
     * Data from a URI takes priority over extras, and there happy_state defaults to 0. In the
     * extras path, a non-empty id with a cached device supplies all state and returns early, so
     * the channel, name and vip_type extras are not read.
     */
    private void readIntentArgs() {
        Intent intent = getIntent();
        if (intent.getData() != null) {
            Uri data = intent.getData();
            deviceId = data.getQueryParameter("device_id");
            device = DeviceInfoDistributor.getDevice(deviceId);
            deviceName = data.getQueryParameter("device_name");
            channelId = data.getQueryParameter("channel_id");
            happyState = CommonUtils.toInt((data.getQueryParameter("happy_state")), 0);
        } else {
            deviceId = intent.getStringExtra("owndeviceid");
            device = DeviceInfoDistributor.getDevice(deviceId);
            if (deviceId.length() > 0 && device != null) {
                deviceName = device.getDevice_name();
                channelId = device.getChannel_id();
                isExperience = device.getIs_experience();
                if (device.getGameInfo() != null) {
                    isSvip = device.getGameInfo().isIs_svip();
                }
                vipType = device.getVip_type();
                autopay = device.getAutopay();
                autopaySku = device.getAutopaySku();
                autopayRenew = device.getAutopayRenew();
                return;
            }
            // Fallback for an empty id or an uncached device: the state comes from the extras the
            // start helpers wrote.
            channelId = intent.getStringExtra("channelid");
            deviceName = intent.getStringExtra("device_name");
            isExperience = intent.getBooleanExtra("is_experience", false);
            if (device != null && device.getGameInfo() != null) {
                isSvip = device.getGameInfo().isIs_svip();
            }
            vipType = intent.getIntExtra("vip_type", -1);
            happyState = intent.getIntExtra("happy_state", -1);
        }
    }

    private void initDeviceViews() {
        deviceNameView = (TextView) findViewById(R.id.text_device_name);
        deviceSelector = findViewById(R.id.device_selector);
        chooseDeviceTag = findViewById(R.id.iv_v2_pay_choose_device_tag);
        // Fixed-device mode: the title text changes, and the arrow and choose tag are hidden
        // because the device cannot be changed here.
        if (!CommonUtils.isNullOrEmpty(deviceId)) {
            ((TextView) findViewById(R.id.text_device_title)).setText(getResources().getString(R.string.string_txt_activity_pay_payequip));
            findViewById(R.id.arrow_device_selector).setVisibility(View.GONE);
            chooseDeviceTag.setVisibility(View.GONE);
            if (isExperience) {
                deviceNameView.setText(getResources().getString(R.string.combo_experience) + " - " + deviceName);
            } else if (vipType != 0) {
                if (vipType == 1) {
                    if (!autopay) {
                        deviceNameView.setText(getResources().getString(R.string.combo_vip) + " - " + deviceName);
                    } else {
                        deviceNameView.setText(getResources().getString(R.string.vip) + autopaySku + getResources().getString(R.string.autopay) + " - " + deviceName);
                    }
                } else if (vipType == 2) {
                    if (!autopay) {
                        deviceNameView.setText(getResources().getString(R.string.combo_svip) + " - " + deviceName);
                    } else {
                        deviceNameView.setText(getResources().getString(R.string.svip) + autopaySku + getResources().getString(R.string.autopay) + " - " + deviceName);
                    }
                }

            } else {
                deviceNameView.setText(getResources().getString(R.string.combo_none) + " - " + deviceName);
            }
        } else {
            findViewById(R.id.arrow_device_selector).setVisibility(View.VISIBLE);
            // Passing false arms the row's click handler without opening the selector or showing a
            // spinner.
            loadDevices(false);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_pay);
        readIntentArgs();
        initPayTabs();
    }

    @Override
    public void finish() {
        if (needResult) {
            setResult(13);
        }
        super.finish();
        DeviceInfoDistributor.prefetchDevices(new String[]{deviceId});
    }

    @SuppressLint("SetTextI18n")
    public void initPayTabs() {
        // Overwrites the extras-derived values whenever a cached device exists. On the URI path
        // this is the only place where the VIP and autopay state is filled.
        if (deviceId != null && deviceId.length() > 0 && device != null) {
            vipType = device.getVip_type();
            isExperience = device.getIs_experience();
            if (device.getGameInfo() != null) {
                isSvip = device.getGameInfo().isIs_svip();
            }
            autopay = device.getAutopay();
            autopaySku = device.getAutopaySku();
            autopayRenew = device.getAutopayRenew();
        }
        viewPager = findViewById(R.id.view_pager);

        tabRadio0 = findViewById(R.id.rb0);
        tabRadio1 = (RadioButton) findViewById(R.id.rb1);
        tabRadio2 = (RadioButton) findViewById(R.id.rb2);

        // 每个radioButton的底下小方块
        tabLine0 = findViewById(R.id.line0);
        tabLine1 = findViewById(R.id.v_line_payone);
        tabLine2 = findViewById(R.id.v_line_paytwo);
        /*给每个tab选项添加点击事件*/
        tabRadio0.setOnClickListener(this);
        tabRadio1.setOnClickListener(this);
        tabRadio2.setOnClickListener(this);
        // Built from the fields as they stand now; the device row's later changes reach it through
        // setAutopayArgs and setVipMode.
        payFragment = PayForVipFragment.newInstance(deviceId, isExperience, isSvip, autopay, autopayRenew, autopaySku, vipType);
        payFragment.setPayEntryName(getIntent().getStringExtra("ut_entry"));
        payFragment.setPayCallback(new PayForVipFragment.PayCallback() {
            @Override
            public void onRefresh() {
                // Dropping the dialog makes the next showDeviceSelector rebuild it from the
                // reloaded list.
                selectorDialog = null;
                loadDevices(false);
            }
        });

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.add(R.id.vipfragment, payFragment);
        t.commit();
        if (titleView != null)
            titleView.setText(getResources().getString(R.string.string_txt_activity_pay_paycenter) + (CommonUtils.isNullOrEmpty(deviceName) ? "" : "-" + deviceName));

        initDeviceViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb0:
                this.viewPager.setCurrentItem(0);
                break;
            case R.id.rb1:
                tabLine1.setVisibility(View.VISIBLE);
                tabLine2.setVisibility(View.INVISIBLE);
                this.viewPager.setCurrentItem(tabRadio0.getVisibility() == View.GONE ? 0 : 1);
                break;
            case R.id.rb2:
                tabLine2.setVisibility(View.VISIBLE);
                tabLine1.setVisibility(View.INVISIBLE);
                this.viewPager.setCurrentItem(tabRadio0.getVisibility() == View.GONE ? 1 : 2);
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is built once and cached until onRefresh clears it. Its parallel lists must stay
     * the same length and order, because a position refers to the same index in each.
     */
    public void showDeviceSelector() {
        if (devices == null) {
            return;
        }
        if (selectorDialog == null) {
            List<Boolean> isExperiences = new ArrayList<>();
            List<Integer> vipTypes = new ArrayList<>();
            List<String> names = new ArrayList<>();
            List<String> timeLefts = new ArrayList<>();
            List<Boolean> autoPays = new ArrayList<>();
            List<BnV2SimpleDevice> realData = new ArrayList<>();

            for (BnV2SimpleDevice d : devices) {
                // Null and free devices are left out, so dialog positions can differ from
                // positions in devices. That is why realData is captured for the callback.
                if (d == null || d.isFreeDevice()) {
                    continue;
                }
                isExperiences.add(d.getDevice().is_experience());
                vipTypes.add(d.getDevice().getVip_type());
                names.add(d.getDevice_name());
                timeLefts.add(d.getDevice().getTime_left());
                autoPays.add(d.getDevice().getAutopay());
                realData.add(d);
            }

            selectorDialog = new CvSelectorDialog(this);
            selectorDialog.setItems(
                    isExperiences,
                    vipTypes,
                    names,
                    timeLefts,
                    autoPays,
                    (n, p) -> onDeviceSelected(realData, n, p)
            );
        }
        // Avoids calling show() on a dialog that is already on screen.
        if (selectorDialog.isShowing()) {
            return;
        }
        selectorDialog.show();
    }
}
