/*
 * Entry in the free-of-charge device list with id, icon, name, status, count, deduction, share
 * code and message type as strings and an end time as a long, each set through its own setter.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

public class MdV2DeviceFreeOfCharge implements ListItem {

    private String id;
    private String icon;
    private String name;
    private String status;
    private String num;
    private String deduction;
    private String share_code;
    /**
     * Held as a long, but setEnd_time only accepts an int, so values outside the int range cannot
     * be set through it.
     */
    private long end_time;
    private String msgType;

    public String getDeduction() {
        return deduction;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getShare_code() {
        return share_code;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_device_free_of_charge_list;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    /**
     * The int argument widens to long without loss; e.g. 3600 is stored as 3600L.
     */
    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setShare_code(String share_code) {
        this.share_code = share_code;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
