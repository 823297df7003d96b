/*
 * Binds one recharge record row: order id, amount, device, date, and a line combining plan type,
 * autopay and SKU. vip_type decides both the prefix of that line and whether the SVIP tag image is
 * shown.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Recharge;

public class HdV2Recharge extends BaseHolder2<MdV2Recharge> {

    private TextView mOrder;
    private TextView mPayed;
    private TextView mDevice;
    private TextView mStatus;
    private TextView mDate;
    private TextView mPayAndTime;
    private ImageView svipTagIv;


    public HdV2Recharge(View itemView) {
        super(itemView);
    }

    @Override
    protected void init(View view) {
        mOrder = view.findViewById(R.id.ordernumber);
        mPayed = view.findViewById(R.id.payed);
        mDevice = view.findViewById(R.id.device);
        mStatus = view.findViewById(R.id.status);
        mDate = view.findViewById(R.id.date);
        mPayAndTime = view.findViewById(R.id.typeandtime);
        svipTagIv = view.findViewById(R.id.iv_recharge_list_svip);
    }

    @Override
    protected void set(Activity act, ItemAdapter adapter, MdV2Recharge data, int position) {
        // The order id is inserted into a format string resource.
        mOrder.setText(act.getString(R.string.string_recharge_list_item_order_id,data.getOrderid()));
        mDevice.setText(data.getCharge_device_name());
        mDate.setText(data.getTime());

        // charge_money is parsed as HTML, so markup in it is rendered as styled text.
        mPayed.setText(Html.fromHtml(data.getCharge_money()));
        // vip_type 1 adds the vip string as a prefix and hides the SVIP tag; any other value has
        // no prefix and shows the tag. Autopay inserts the autopay string and a space before the
        // SKU. For example, vip_type 1 with autopay gives vip + autopay + " " + SKU, and without
        // autopay gives vip + SKU with no space.
        if (data.getVip_type() == 1) {
            if (data.isAutopay()) {
                mPayAndTime.setText(act.getResources().getString(R.string.vip)
                        + act.getResources().getString(R.string.autopay) + " "
                        + data.getCharge_sku());
            } else {
                mPayAndTime.setText(act.getResources().getString(R.string.vip) + data.getCharge_sku());
            }
            svipTagIv.setVisibility(View.GONE);
        } else {
            if (data.isAutopay()) {
                mPayAndTime.setText(act.getResources().getString(R.string.autopay) + " "
                        + data.getCharge_sku());
            } else {
                mPayAndTime.setText(data.getCharge_sku());
            }
            svipTagIv.setVisibility(View.VISIBLE);
        }


    }
}
