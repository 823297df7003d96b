/*
 * Binds the free-device center's header row, which holds a device-check button, a recharge button
 * and a first-recharge badge. The badge is visible for guests and, for logged-in users, only while
 * the first-recharge flag is set. init applies this rule once, and refreshRechargeTag reapplies it
 * on demand. set wires both buttons so that guests are sent to login first.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.bean.EventBusBean;
import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.activity.v2.AcV2Pay;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2FreeDeviceCenterTop;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.service.biz.UT;

import org.greenrobot.eventbus.EventBus;

public class HdV2FreeDeviceCenterTop extends BaseHolder2<MdV2FreeDeviceCenterTop> {

    private TextView checkDeviceTv;
    private TextView rechargeTv;
    private ImageView firstRechargeIv;
    /**
     * The recharge click casts this to Activity, so callers must pass an Activity.
     */
    private Context mContext;

    public HdV2FreeDeviceCenterTop(View itemView, Context context) {
        super(itemView);
        this.mContext = context;
    }

    @Override
    protected void init(View itemView) {
        checkDeviceTv = itemView.findViewById(R.id.tv_free_device_center_top_check);
        rechargeTv = itemView.findViewById(R.id.tv_free_device_center_top_recharge);
        firstRechargeIv = itemView.findViewById(R.id.iv_free_device_center_top_first_recharge);
        // Nested choice: a guest sees the badge, and a logged-in user sees it only if
        // isFirstRecharge is true.
        firstRechargeIv.setVisibility(AccountDelegate.isLoggedIn() ? CacheFactory.getCommonCache().isFirstRecharge() ? View.VISIBLE : View.GONE : View.VISIBLE);
    }

    public void refreshRechargeTag(){
        firstRechargeIv.setVisibility(AccountDelegate.isLoggedIn() ? CacheFactory.getCommonCache().isFirstRecharge() ? View.VISIBLE : View.GONE : View.VISIBLE);
    }


    @Override
    protected void set(Activity activity, ItemAdapter adapter, MdV2FreeDeviceCenterTop bean, int pos) {
        checkDeviceTv.setOnClickListener(v -> {
            if (AccountDelegate.isLoggedIn()) {
                // Posts switch_to_device on the default EventBus for any subscriber, then finishes
                // this activity.
                EventBus.getDefault().post(new EventBusBean("switch_to_device"));
                activity.finish();
            } else {
                AcV2Login.start(activity, 0);
            }
        });
        rechargeTv.setOnClickListener(v -> {
            if (AccountDelegate.isLoggedIn()) {
                // Records the recharge tracking event before opening payment with the account
                // entry value.
                UT.RechargeTrack.rechargeAccount();
                AcV2Pay.startWithName((Activity) mContext, UT.PayEntry.ACCOUNT.getValue());
            } else {
                AcV2Login.start(activity, 0);
            }
        });
    }
}
