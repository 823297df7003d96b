/*
 * Renders one coupon in a selectable list and reports the choice to the hosting Activity. set
 * fills the name, amount, description and expiry. Tapping the choose area either marks this coupon
 * with check_position 100 and sets every other MdCoupons in the adapter to -1, or sets this coupon
 * back to -1. Each tap sets Activity result 1000 with a money extra, plus coupons_id when an id
 * exists, and refreshes the adapter so every row redraws its check icon from check_position.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.mdata.model.v2.MdCoupons;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HdCoupons extends BaseHolder2<MdCoupons> {

    private TextView mMoney;
    private TextView mType;
    private TextView mDetails;
    private TextView mDate;
    private LinearLayout mChoose;
    private ImageView mIvChoose;
    private String mCheckId = null;

    public HdCoupons(View v) {
        super(v);
    }

    public HdCoupons(View v, String checkId) {
        super(v);
        mCheckId = checkId;
    }

    /**
     * Treats time as Unix seconds, multiplies it by 1000 for Date, and formats it in the default
     * time zone. Non-numeric text throws NumberFormatException.
     */
    public String getDateToString(String time) {
        long lcc_time = Long.parseLong(time);
        Date date = new Date(lcc_time * 1000L);
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        return sd.format(date);
    }

    @Override
    protected void init(View v) {
        mMoney = v.findViewById(R.id.tv_money);
        mType = v.findViewById(R.id.tv_type);
        mDetails = v.findViewById(R.id.tv_details);

        mDate = v.findViewById(R.id.tv_date);
        mChoose = v.findViewById(R.id.ll_choose);
        mIvChoose = v.findViewById(R.id.iv_choose);

    }

    @Override
    protected void set(Activity act, ItemAdapter adapter, MdCoupons item, int pos) {

        mType.setText(item.getName());
        mMoney.setText(item.getMoney());
        mDetails.setText(item.getUse_desc());
        mDate.setText("有效期至：" + getDateToString(item.getEnd_time()));//有效期
        mChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selected state left on mChoose by the last bind decides whether this tap
                // selects or unselects the coupon.
                if (!mChoose.isSelected()) {

                    item.setCheck_position(100);
                    for (ListItem other : adapter.getData()) {
                        if (other != item && other instanceof MdCoupons) {
                            ((MdCoupons) other).setCheck_position(-1);
                        }
                    }

                    Intent intent = new Intent();


                    // The amount is sent as a string; unselecting sends "-1" instead.
                    intent.putExtra("money", item.getMoney() + "");
                    if (item.getId() != null) {
                        intent.putExtra("coupons_id", item.getId() + "");//代金券的id
                    }
                    act.setResult(1000, intent);

                } else {

                    item.setCheck_position(-1);
                    Intent intent = new Intent();
                    intent.putExtra("money", "-1");
                    act.setResult(1000, intent);

                }

                // A full refresh is needed so the other rows, whose check_position was just
                // cleared, redraw too.
                adapter.notifyDataSetChanged();//通知刷新数据

            }
        });
        //初始化选中状态
        if (item.getCheck_position() == 100 && !mChoose.isSelected()) {

            // Reached when the item is marked 100 and the view was not already selected from its
            // previous bind.
            mChoose.setSelected(true);
            mIvChoose.setImageResource(R.drawable.ic_coupons_choose_yes);
        } else {
            // When the view was already selected and the item is still marked 100, the mark drops
            // to -1 and the row is drawn unselected.
            if (item.getCheck_position() == 100) {

                item.setCheck_position(-1);
            }
            mChoose.setSelected(false);
            mIvChoose.setImageResource(R.drawable.ic_coupons_choose_no);
        }
    }

}
