/*
 * Shows one home-page game entry as a list row and, on tap, tries to start that game on the free
 * device identified by mDeviceId. set fills the row from an MdV2HomePageList item and wires its
 * clicks: row taps and label changes send guests to login and otherwise call changeYpGame.
 * changeYpGame asks GameInfoApi to add the game, then refetches the device and opens it. On
 * failure it branches by status code, possibly into changeRunningGame, which stops the current
 * game after the user closes a notice and then calls changeYpGame again. mDevice is shared state
 * that successful device fetches replace and that the stop and reopen steps read.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.solterix.spring.AppContext;
import com.solterix.spring.R;
import com.solterix.spring.util.TimeUtils;
import com.solterix.spring.beta.biz.activity.v2.AcDgToRecharge;
import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.dialog.ExplainDialog;
import com.solterix.spring.beta.biz.dialog.NoTimeDialog;
import com.solterix.spring.beta.biz.dialog.TaskRatePopup;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2HomePageList;
import com.solterix.spring.beta.common.c_view.LabelLayout;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.content.ResultCallback2;
import com.solterix.spring.beta.content.device.DeviceActions;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.service.api.DeviceApi;
import com.solterix.spring.beta.service.api.GameInfoApi;
import com.solterix.spring.ui.view.RoundedCornersTransformation;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class HdV2FreeDeviceCenterList extends BaseHolder2<MdV2HomePageList> {

    ImageView gameIv;
    ImageView calendarIv;
    ImageView tagIv;
    TextView nameTv;
    TextView detailsTv;
    TextView calendarTv;
    CardView rateCv;
    TextView rateTv;
    TextView svipTv;
    LabelLayout labelLayout;
    /**
     * Device targeted by every add, stop, fetch and info call in this holder; the constructor
     * overwrites the empty default.
     */
    String mDeviceId = "";
    /**
     * Last known device state; its game and channel ids feed stopGame, and successful fetches
     * replace it.
     */
    BnV2Device mDevice;

    public HdV2FreeDeviceCenterList(View itemView, String deviceId, BnV2Device device) {
        super(itemView);
        mDeviceId = deviceId;
        mDevice = device;
    }

    /**
     * Stops the device's running game only after the user closes the notice, reading mDevice's ids
     * at that moment. After a successful stop it refreshes mDevice and retries changeYpGame, so
     * the add is attempted again against the freed device.
     */
    final void changeRunningGame(Activity act, MdV2HomePageList bean) {
        ExplainDialog dgExplain = new ExplainDialog(act, 4, act.getResources().getString(R.string.free_device_running_notice));
        dgExplain.show();
        dgExplain.setOnExplainCloseListener(() -> DeviceApi.stopGame(mDevice.getGame_id(), mDeviceId, mDevice.getChannel_id(), new HttpCallback3() {
            @Override
            public void onSuccess() {
                dgExplain.dismiss();
                DeviceInfoDistributor.fetchDevices(new ResultCallback2<List<BnV2Device>>() {
                    // A failed refetch ends the flow here without a retry or a message.
                    @Override
                    public void onFailure(Exception e, int statuscode, String msg) {
                    }

                    @Override
                    public void onSuccess(List<BnV2Device> data) {
                        if (data != null) {
                            // The first fetched entry becomes the current device; when data is
                            // null the old mDevice stays and the retry still runs.
                            mDevice = data.get(0);
                        }
                        changeYpGame(act, bean);
                    }
                }, mDeviceId);
            }

            @Override
            public void onFailure(Exception e, int statuscode, String msg) {
                dgExplain.dismiss();
                AppContext.showToast(CommonUtils.isAnyEmpty(new String[]{}) ? act.getString(R.string.string_txt_holder_hdv3choosegame_failretry) : msg);
            }
        }));
    }

    /**
     * Adds the chosen game to the free device behind a loading indicator. The indicator stays up
     * across both the add and the follow-up device fetch, and each of their callbacks dismisses
     * it.
     */
    private void changeYpGame(Activity activity, MdV2HomePageList list) {
        showLoading();
        GameInfoApi.addFreeGame(mDeviceId, list.getGame_id(), list.getChannel_id(), 1, new HttpCallback3() {
            @Override
            public void onSuccess() {
                DeviceInfoDistributor.fetchDevices(new ResultCallback2<List<BnV2Device>>() {
                    // Holds the device taken from the fetch result so it can be checked, evicted
                    // and opened.
                    BnV2Device d;

                    @Override
                    public void onFailure(Exception e, int statuscode, String msg) {
                        dismissLoading();
                        if (CommonUtils.isAnyEmpty(new String[]{})) {
                            AppContext.showToast(msg);
                        }
                    }

                    @Override
                    public void onSuccess(List<BnV2Device> data) {
                        dismissLoading();
                        if (data != null) {
                            d = data.get(0);
                            if (null != d) {
                                // The fresh device is handed to evictDevices, stored as mDevice
                                // and then opened; the empty lambda means nothing runs after
                                // opening.
                                DeviceInfoDistributor.evictDevices(new BnV2Device[]{d});
                                mDevice = d;
                                DeviceActions.openDevice(activity, null, d, 0, false, () -> {
                                });
                            }
                        }
                    }
                }, mDeviceId);
            }

            @Override
            public void onFailure(Exception e, int statuscode, String msg) {
                dismissLoading();
                //11006 表示游戏正在运行，需要先停止运行中的游戏
                if (statuscode == 11006) {
                    // Asks for the free device's current state to decide between simply opening
                    // the device and first stopping the game that is running on it.
                    DeviceApi.getFreeDeviceInfo(new HttpCallback2<String>(String.class) {
                        @Override
                        public void onResponse(String s) {
                            try {
                                // optInt yields 0 when running_channel is missing, so the
                                // comparison is then against "0". For example, running_channel 12
                                // against an item channel of "12" matches and opens the device
                                // directly, refreshing mDevice afterwards; any other value goes
                                // through changeRunningGame.
                                if (String.valueOf(new JSONObject(s.toString())
                                        .optInt("running_channel"))
                                        .equals(list.getChannel_id())) {
                                    DeviceActions.openDevice(activity, null, mDevice, 0, false,
                                            () -> mDevice = DeviceInfoDistributor.getDevice(mDeviceId));
                                } else {
                                    changeRunningGame(activity, list);
                                }
                            } catch (JSONException e) {
                                // A malformed response is only logged, so the user sees no
                                // message.
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (statuscode == 11039) {
                    // For status 11039 the first-recharge flag picks the prompt: while it is set
                    // the recharge screen opens, otherwise a dialog shows the server message.
                    if (CacheFactory.getCommonCache().isFirstRecharge()) {
                        showRechargeDg(activity,msg);
                    } else {
                        showDialog(activity,msg);
                    }
                } else {
                    // Any other status shows the generic retry text rather than the server's msg.
                    AppContext.showToast(activity.getResources().getString(R.string.string_txt_holder_hdv3choosegame_failretry));
                }
            }
        });
    }

    /**
     * Shows the server message with recharge and cancel button labels; this method sets only the
     * dialog's text.
     */
    final void showDialog(Activity activity, String msg) {
        NoTimeDialog dialog = new NoTimeDialog(activity,"",1);
        dialog.setRightText(activity.getResources().getString(R.string.recharge));
        dialog.setLeftText(activity.getResources().getString(R.string.string_common_cancel));
        dialog.setDesText(msg);
        dialog.show();
    }

    /**
     * Starts AcDgToRecharge from the application context with a fixed reminder string.
     */
    final void showRechargeDg(Activity activity, String msg) {
        AcDgToRecharge.start(AppContext.getAppContext(), AppContext.getAppContext().getResources().getString(R.string.dg_free_device_interval_remind), 3);
    }

    @Override
    protected void init(final View itemView) {
        nameTv = itemView.findViewById(R.id.tv_home_page_list_name);
        detailsTv = itemView.findViewById(R.id.tv_home_page_list_details);
        calendarTv = itemView.findViewById(R.id.tv_home_page_list_calendar);
        rateCv = itemView.findViewById(R.id.cv_home_page_list_task_cover);
        rateTv = itemView.findViewById(R.id.tv_home_page_list_rate);
        svipTv = itemView.findViewById(R.id.tv_home_page_list_svip_tag);
        gameIv = itemView.findViewById(R.id.iv_home_page_list_game);
        calendarIv = itemView.findViewById(R.id.iv_home_page_list_calendar);
        tagIv = itemView.findViewById(R.id.iv_home_page_list_tag);
        labelLayout = itemView.findViewById(R.id.label_homepage_list);
    }

    @Override
    protected void set(final Activity act, ItemAdapter adapter, final MdV2HomePageList item, int pos) {
        if (item != null) {
            detailsTv.setVisibility(View.GONE);
            // Loads the logo with 6-unit rounded corners, showing the default drawable when
            // loading fails or the URL is null.
            Glide.with(act)
                    .load(item.getLogo())
                    .error(R.drawable.btn_game_default_big_2x)
                    .fallback(R.drawable.btn_game_default_big_2x)
                    .transform(new BitmapTransformation[]{new RoundedCornersTransformation(act, 6)})
                    .into(gameIv);
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) gameIv.getLayoutParams();
            // Converts 20dp to pixels for the screen density; at density 2.0 the bottom margin
            // becomes 40px.
            relParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
            gameIv.setLayoutParams(relParams);
            if (item.is_svip()) {
                svipTv.setVisibility(View.VISIBLE);
            } else {
                svipTv.setVisibility(View.GONE);
            }
            nameTv.setText(item.getGame_name());
            labelLayout.setLabels(item.getGame_tag());

            // The title value is loaded as an image into the tag view, which is hidden when the
            // title is null or empty.
            if (!CommonUtils.isNullOrEmpty(item.getTitle())) {
                Glide.with(act).load(item.getTitle()).into(tagIv);
                tagIv.setVisibility(View.VISIBLE);
            } else {
                tagIv.setVisibility(View.GONE);
            }
            if (item.is_svip()) {
                svipTv.setVisibility(View.VISIBLE);
            } else {
                svipTv.setVisibility(View.GONE);
            }
            // Type 1 entries show the version date, labels and task-rate card. Other types hide
            // them and show either a coming-soon date (gtype 5) or the no-update text.
            if (item.getType() == 1) {
                // A missing or empty update time leaves calendarTv's earlier text in place.
                if (item.getVersion_uptime() != null && item.getVersion_uptime().length() > 0) {
                    String data = TimeUtils.formatVersionTime(Long.parseLong(item.getVersion_uptime()));
                    calendarTv.setText(data + act.getResources().getString(R.string.home_page_list_game_version_update));
                }
                calendarIv.setVisibility(View.VISIBLE);
                labelLayout.setVisibility(View.VISIBLE);
                rateCv.setVisibility(View.VISIBLE);
                // The rate appears only when it parses to 80 or more. For example, "85" shows 85%
                // and enables the card, while "60", "", "null" or null show -- and disable it.
                if (item.getTask_rate() != null && !item.getTask_rate().equals("null")) {
                    if (item.getTask_rate().length() > 0 && Integer.valueOf(item.getTask_rate()) >= 80) {
                        rateTv.setText(item.getTask_rate() + "%");
                        rateCv.setEnabled(true);
                    } else {
                        rateTv.setText("--");
                        rateCv.setEnabled(false);
                    }
                } else {
                    rateTv.setText("--");
                    rateCv.setEnabled(false);
                }
            } else {
                calendarIv.setVisibility(View.GONE);
                labelLayout.setVisibility(View.GONE);
                rateCv.setVisibility(View.GONE);
                if (item.getGtype() == 5) {
                    if (item.getUptime() != null && item.getUptime().length() > 0) {
                        String data = TimeUtils.formatTime(Long.parseLong(item.getUptime())) + act.getResources().getString(R.string.vow_pool_wish_assist_coming_soon);
                        calendarTv.setText(data);
                    }
                } else {
                    calendarTv.setText(act.getResources().getString(R.string.home_page_list_game_version_update_none));
                }
            }
            // Row taps and label check changes run the same flow: guests go to login, logged-in
            // users go to changeYpGame for this item.
            getRootView().setOnClickListener(view -> {
                if (!AccountDelegate.isLoggedIn()) {
                    AcV2Login.start(act, 0);
                } else {
                    changeYpGame(act, item);
                }
            });
            labelLayout.setOnCheckChangedListener(new LabelLayout.LabelCheckListener() {
                public void onBeyondMaxCheckCount() {
                }

                @Override
                public void onCheckChanged(String label, boolean isCheck) {
                    if (!AccountDelegate.isLoggedIn()) {
                        AcV2Login.start(act, 0);
                    } else {
                        changeYpGame(act, item);
                    }
                }
            });
            // The card does not fire this while it is disabled, so the popup opens only for rates
            // of 80 or more. The popup is anchored below the card, aligned to its end and offset
            // horizontally by dimen x22.
            rateCv.setOnClickListener(view -> {
                TaskRatePopup mAddPopup = new TaskRatePopup(act, item.getGame_id());
                mAddPopup.setWidth((int) act.getResources().getDimension(R.dimen.x508));
                mAddPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mAddPopup.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.pop_taskrate_bg));
                PopupWindowCompat.showAsDropDown(mAddPopup, rateCv, (int) act.getResources().getDimension(R.dimen.x22), 0, Gravity.END);
            });
        }
    }
}
