/*
 * Plain holder for share data: text, image and logo, several links, a QR code value, a message id,
 * box-giving details, and the weixin and wx_ fields. The class and every accessor are final, and
 * each method only reads or writes one field. Most fields are Strings; give_box is a Boolean and
 * wx_type an Integer, so both can hold null instead of a primitive default.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public final class BnShare {

    private String content;
    /**
     * Boxed Boolean with three states: true, false, and null when never set; unboxing a null into
     * a boolean throws NullPointerException.
     */
    private Boolean give_box;
    private String give_box_expire;
    /**
     * Kept as a String, so a count has to be parsed by the caller.
     */
    private String give_num;
    private String image;
    private String logourl;
    private String lotterybox_url;
    private String msg_id;
    private String qrcode;
    private String shareurl;
    private String title;
    private String web_url;
    private String weixin;
    private String wx_path;
    /**
     * Starts at 0 when the object is built, while every other field here starts null;
     * setWx_type(null) can still make it null.
     */
    private Integer wx_type = 0;

    public final String getContent() {
        return this.content;
    }

    public final Boolean getGive_box() {
        return this.give_box;
    }

    public final String getGive_box_expire() {
        return this.give_box_expire;
    }

    public final String getGive_num() {
        return this.give_num;
    }

    public final String getImage() {
        return this.image;
    }

    public final String getLogourl() {
        return this.logourl;
    }

    public final String getLotterybox_url() {
        return this.lotterybox_url;
    }

    public final String getMsg_id() {
        return this.msg_id;
    }

    public final String getQrcode() {
        return this.qrcode;
    }

    public final String getShareurl() {
        return this.shareurl;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getWeb_url() {
        return this.web_url;
    }

    public final String getWeixin() {
        return this.weixin;
    }

    public final String getWx_path() {
        return this.wx_path;
    }

    public final Integer getWx_type() {
        return this.wx_type;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setGive_box(Boolean give_box) {
        this.give_box = give_box;
    }

    public final void setGive_box_expire(String give_box_expire) {
        this.give_box_expire = give_box_expire;
    }

    public final void setGive_num(String give_num) {
        this.give_num = give_num;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setLogourl(String logourl) {
        this.logourl = logourl;
    }

    public final void setLotterybox_url(String lotterybox_url) {
        this.lotterybox_url = lotterybox_url;
    }

    public final void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public final void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public final void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public final void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public final void setWx_path(String wx_path) {
        this.wx_path = wx_path;
    }

    public final void setWx_type(Integer wx_type) {
        this.wx_type = wx_type;
    }
}
