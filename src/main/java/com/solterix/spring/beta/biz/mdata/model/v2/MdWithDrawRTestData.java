/*
 * Holds one record for display with item_withdrawrecord: order id, trade number, total fee,
 * creation time and notify time, all as strings.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

public class MdWithDrawRTestData implements ListItem{

    /**
     * All five fields start null and are stored exactly as set; nothing checks how the two times
     * relate.
     */
    private String create_time;
    private String notify_time;
    private String order_id;
    /**
     * total_fee is a string, so no amount parsing or currency handling happens here.
     */
    private String total_fee;
    private String trade_no;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getNotify_time() {
        return notify_time;
    }

    public void setNotify_time(String notify_time) {
        this.notify_time = notify_time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_withdrawrecord;
    }
}
