/*
 * Coupon row for the coupon list, holding id, name, amount, validity times, usage text and status
 * as strings, plus an integer money_type and a selection index, all filled through setters.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

public class MdCoupons implements ListItem {

    private String id;
    private String name;
    /**
     * The amount is kept as text exactly as set; nothing here parses it or pairs it with
     * money_type.
     */
    private String money;
    private String begin_time;
    private String end_time;
    private String use_desc;
    private String status;
    /**
     * Starts at -1 and changes only through setCheck_position; readers should treat -1 as the
     * value seen before any position has been set.
     */
    private int check_position = -1;

    /**
     * Plain int with default 0 until setMoney_type is called.
     */
    private int money_type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getUse_desc() {
        return use_desc;
    }

    public String getStatus() {
        return status;
    }

    public int getCheck_position() {
        return check_position;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setUse_desc(String use_desc) {

        this.use_desc = use_desc;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCheck_position(int check_position) {
        this.check_position = check_position;
    }

    public int getMoney_type() {
        return money_type;
    }

    public void setMoney_type(int money_type) {
        this.money_type = money_type;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_coupons_list;
    }

    /**
     * Debug text listing most fields; money_type is left out, so two coupons that differ only in
     * money_type print alike.
     */
    @Override
    public String toString() {
        return "MdCoupons{" +
                "name='" + name + '\'' +
                ", money='" + money + '\'' +
                ", begin_time='" + begin_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", use_desc='" + use_desc + '\'' +
                ", status='" + status + "" + id + '\'' +
                ", check_position=" + check_position +
                '}';
    }
}
