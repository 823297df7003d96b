/*
 * Holds one entry for a list drawn with item_share_for_time_info: user name, head image, message,
 * price, type and creation time, all stored as strings exactly as set.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

public class MdV2ShareForTimeInfo implements ListItem {


    private String create_time;
    private String headimg;
    private String msg;
    /**
     * price is text, so no numeric parsing or rounding happens here.
     */
    private String price;
    /**
     * type is free text; this class enforces no fixed set of values.
     */
    private String type;
    private String uname;

    public String getCreate_time() {
        return create_time;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getMsg() {
        return msg;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_share_for_time_info;
    }

    public String getUname() {
        return uname;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
