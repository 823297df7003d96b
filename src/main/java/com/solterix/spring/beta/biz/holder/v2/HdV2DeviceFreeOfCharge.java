/*
 * Binds one bargain item row: title, icon, description, and a status line whose text, colour and
 * share button follow the item's status string. For an in-progress item it runs a one-second
 * CountDownTimer that rewrites the time left until the end timestamp. The timer is kept in
 * downTimer and in a SparseArray so that the next bind and onDestroy can cancel it. The share
 * button either fetches share info and opens the share dialog, or calls the direct-receive API
 * and, on success, marks the item finished and rebinds the row.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.activity.v2.AcV2ShareForTimeInfo;
import com.solterix.spring.beta.biz.dialog.ShareWxDialog;
import com.solterix.spring.beta.biz.mdata.bean.BnShare;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DeviceFreeOfCharge;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.network.http.HttpCallback;
import com.solterix.spring.beta.service.api.DeviceApi;
import com.solterix.spring.beta.service.api.ShareApi;
import com.solterix.spring.util.TimeUtils;

public class HdV2DeviceFreeOfCharge extends BaseHolder2<MdV2DeviceFreeOfCharge> {
    private TextView titleTv;
    private TextView statusTv;
    private TextView endTv;
    private TextView descTv;
    private Button shareBtn;
    private Button checkBtn;
    private ImageView mainIv;

    private Resources mResource;

    /**
     * Holds the timer started by the most recent bind; the next bind cancels it before choosing a
     * branch.
     */
    public CountDownTimer downTimer;
    /**
     * Keyed by the status view's hashCode, and the holder has just one status view, so each new
     * timer replaces the previous entry under the same key.
     */
    private SparseArray<CountDownTimer> countDownCounters = new SparseArray<>();

    private MdV2DeviceFreeOfCharge currentBean;

    /**
     * Status codes compared with ct.getStatus() as strings; a status that matches none of them
     * leaves every view as the previous bind set it.
     */
    private static final String BARGAIN_DOING = "0";
    private static final String BARGAIN_FINISH = "1";

    private static final String BARGAIN_SUCCESS = "2";

    private static final String BARGAIN_FAIL = "3";
    private static final String BARGAIN_SUCCESS_OUT_DATE = "4";

    public HdV2DeviceFreeOfCharge(View view) {
        super(view);
    }

    @Override
    protected void init(View v) {
        titleTv = v.findViewById(R.id.tv_item_device_free_of_charge_title);
        descTv = v.findViewById(R.id.tv_item_device_free_of_charge_des);
        statusTv = v.findViewById(R.id.tv_item_device_free_of_charge_status);
        endTv = v.findViewById(R.id.tv_item_device_free_of_charge_end);
        shareBtn = v.findViewById(R.id.btn_item_device_free_of_charge_continue_share);
        checkBtn = v.findViewById(R.id.btn_item_device_free_of_charge_check_share);
        mainIv = v.findViewById(R.id.iv_item_device_free_of_charge);
    }

    @Override
    protected void set(Activity act, ItemAdapter itemAdapter, final MdV2DeviceFreeOfCharge ct, final int pos) {
        mResource = act.getResources();
        titleTv.setText(ct.getName());
        Glide.with(act).load(ct.getIcon()).into(mainIv);


        // Holders are reused, so the previous countdown is cancelled first; otherwise two timers
        // would write to the same status view, or an old one to a row that no longer counts down.
        if (downTimer != null) {
            downTimer.cancel();
        }
        // Switching on a String throws NullPointerException when getStatus returns null.
        switch (ct.getStatus()) {
            case BARGAIN_DOING:
                // The template is filled with the deduction and then the count, in that order.
                String desStr = String.format(mResource.getString(R.string.barigain_success_doing_des), ct.getDeduction(), ct.getNum());
                descTv.setText(desStr);
                // The first onTick, which fires right after start, overwrites this text with the
                // time left.
                statusTv.setText(TimeUtils.formatTime(ct.getEnd_time()));
                statusTv.setTextColor(mResource.getColor(R.color.text_cblue_00abed));
                shareBtn.setText(mResource.getString(R.string.share_for_time_wx_share_continue));
                shareBtn.setBackground(mResource.getDrawable(R.drawable.bg_view_full_blue));
                shareBtn.setVisibility(View.VISIBLE);
                endTv.setVisibility(View.VISIBLE);
                // getEnd_time is in seconds and is scaled to milliseconds before the current time
                // is subtracted; an end of 1,000,000 s at a clock of 999,940,000 ms leaves 60,000
                // ms, a one-minute countdown.
                final long end_time = (ct.getEnd_time()) * 1000L - System.currentTimeMillis();
                if (end_time > 0) {
                    downTimer = new CountDownTimer(end_time, 1 * 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The time left is recomputed from the clock instead of using
                            // millisUntilFinished, so the text tracks the end timestamp itself.
                            String str = TimeUtils.formatTime(ct.getEnd_time() * 1000L - System.currentTimeMillis());
                            statusTv.setText(str);
                        }

                        @Override
                        public void onFinish() {
                            statusTv.setText("00:00:00");
                        }

                    }.start();
                    countDownCounters.put(statusTv.hashCode(), downTimer);

                } else {
                    // The end time has already passed, so no timer starts and zero time is shown
                    // directly.
                    statusTv.setText("00:00:00");
                }

                break;
            case BARGAIN_FAIL:
                // A failed bargain hides the share button, so none of its click logic can run.
                descTv.setText(mResource.getString(R.string.barigain_fail_des));
                statusTv.setText(mResource.getString(R.string.barigain_fail));
                statusTv.setTextColor(mResource.getColor(R.color.bargain_fail_color));
                shareBtn.setVisibility(View.GONE);

                break;
            case BARGAIN_FINISH:
                descTv.setText(mResource.getString(R.string.barigain_success_des));
                statusTv.setText(mResource.getString(R.string.barigain_success_got));
                statusTv.setTextColor(mResource.getColor(R.color.text_cblue_00abed));
                shareBtn.setText(mResource.getText(R.string.barigain_success_get));
                // A finished item keeps a visible grey button, but the click handler ignores this
                // status.
                shareBtn.setBackground(mResource.getDrawable(R.drawable.bg_view_full_gray));
                shareBtn.setVisibility(View.VISIBLE);
                break;
            case BARGAIN_SUCCESS_OUT_DATE:
                descTv.setText(mResource.getString(R.string.barigain_success_des));

                statusTv.setText(mResource.getString(R.string.barigain_out_of_date));
                statusTv.setTextColor(mResource.getColor(R.color.bargain_fail_color));
                shareBtn.setText(mResource.getText(R.string.barigain_success_get));
                shareBtn.setBackground(mResource.getDrawable(R.drawable.bg_view_full_gray));
                shareBtn.setVisibility(View.VISIBLE);
                break;
            case BARGAIN_SUCCESS:
                descTv.setText(mResource.getString(R.string.barigain_success_des));

                statusTv.setText(mResource.getString(R.string.barigain_success));
                statusTv.setTextColor(mResource.getColor(R.color.text_cblue_00abed));
                shareBtn.setText(mResource.getText(R.string.barigain_success_get));
                shareBtn.setBackground(mResource.getDrawable(R.drawable.bg_view_full_blue));
                shareBtn.setVisibility(View.VISIBLE);
                break;

        }


        // Clicks act only for success or in-progress items, and the label decides the action: the
        // continue-share text opens sharing and any other text receives directly. In-progress rows
        // always show continue-share, and success rows show the get text.
        shareBtn.setOnClickListener(v -> {
            if (ct.getStatus().equals(BARGAIN_SUCCESS) || ct.getStatus().equals(BARGAIN_DOING)) {
                //立即分享
                if (shareBtn.getText().toString().equals(mResource.getString(R.string.share_for_time_wx_share_continue))) {
                    gotToShare(act, ct);
                } else {
                    //直接领取
                    goToGet(act, itemAdapter, ct, pos);

                }

            }
        });
        checkBtn.setOnClickListener(v -> {
            // Opens the share detail for this item's id, whatever its status.
            AcV2ShareForTimeInfo.startShare(act, ct.getId());
        });

    }

    /**
     * On failure the server message is shown as a toast. On success the response message is shown,
     * the model is marked finished, and the same holder is rebound at the same position.
     */
    private void goToGet(final Activity act, final ItemAdapter itemAdapter, final MdV2DeviceFreeOfCharge ct, final int pos) {
        DeviceApi.receiveDirectly(ct.getMsgType(), ct.getId(), new HttpCallback<Object>(null) {
            @Override
            public void onFailure(Exception e, int status, String msg) {
                ToastUtils.show(act, msg);
            }

            @Override
            protected void onRequestSuccess() {
                ToastUtils.show(act, getMsg());
                ct.setStatus(BARGAIN_FINISH);
                // Rebinding sends the row through the finished branch, which greys the button and
                // stops further clicks from acting.
                bind(act, itemAdapter, ct, pos);
            }
        });

    }

    private void gotToShare(final Activity act, final MdV2DeviceFreeOfCharge item) {
        // Requests share info for the item's share code with the fixed type "zeroBuy"; a failure
        // is dropped silently, and each response opens a new share dialog.
        ShareApi.getShareInfo(item.getShare_code(), "zeroBuy", new HttpCallback<BnShare>(BnShare.class) {
            @Override
            public void onFailure(Exception e, int status, String msg) {
            }

            @Override
            public void onResponse(BnShare response) {
                ShareWxDialog mShareDialog = new ShareWxDialog(act, response, item.getShare_code());
                mShareDialog.show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so that it stops writing to the status view after the holder is
        // destroyed.
        cancelAllTimers();
    }

    /**
     * Cancels every stored timer but leaves the entries in the array; a further bind replaces the
     * entry under the same key.
     */
    public void cancelAllTimers() {
        if (countDownCounters == null)
            return;
        int size = countDownCounters.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }
}
