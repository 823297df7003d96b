/*
 * Holds one recharge record for display with item_recharge_list: order, device, amount, SKU, two
 * time values, a log string, the auto-pay flag and a VIP type. Values are stored exactly as set,
 * with no parsing or checks.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

/**
 * 充值记录
 */
public class MdV2Recharge implements ListItem {


    /**
     * Until set, autopay reads as false, vip_type as 0 and each String field as null.
     */
    private boolean autopay;
    private String charge_device_name;
    /**
     * The amount is kept as text, so no numeric formatting or arithmetic happens in this class.
     */
    private String charge_money;
    private String charge_sku;
    private String deviceno;
    private String log;
    private String orderid;
    /**
     * time and timestamp are separate strings; nothing here keeps them consistent with each other.
     */
    private String time;
    private String timestamp;
    private int vip_type;

    public String getCharge_device_name() {
        return charge_device_name;
    }

    public String getCharge_money() {
        return charge_money;
    }

    public String getCharge_sku() {
        return charge_sku;
    }

    public String getDeviceno() {
        return deviceno;
    }

    public String getLog() {
        return log;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getTime() {
        return time;
    }

    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_recharge_list;
    }

    /**
     * vip_type is a raw int with no range check.
     */
    public int getVip_type() {
        return vip_type;
    }

    public boolean isAutopay() {
        return autopay;
    }

    public void setAutopay(boolean autopay) {
        this.autopay = autopay;
    }

    public void setCharge_device_name(String charge_device_name) {
        this.charge_device_name = charge_device_name;
    }

    public void setCharge_money(String charge_money) {
        this.charge_money = charge_money;
    }

    public void setCharge_sku(String charge_sku) {
        this.charge_sku = charge_sku;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
    }
}
