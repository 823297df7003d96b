/*
 * Plain holder for a share activity: ids, share code, sku, begin and end times, price and money as
 * Strings, bargain and deduction as Doubles, and channel, isShare and isopen as Integers. Every
 * field is a String or a boxed type, so each reads null until set. The accessors only read or
 * write one field. isShare() returns an Integer, and JavaBeans treats an is-prefix as a getter
 * only for a primitive boolean, so introspection sees just a write-only property named share.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public final class BnShareZeroBuy {
    private String act_id;
    /**
     * Double, not double: a bargain that was never set is null, and arithmetic on it unboxes and
     * throws NullPointerException.
     */
    private Double bargain;
    private String begin_time;
    private Integer channel;
    private Double deduction;
    private String end_time;
    private Integer isShare;
    private Integer isopen;
    /**
     * money and price are text while bargain and deduction are Doubles, so combining them needs a
     * parse first.
     */
    private String money;
    private String price;
    private String share_code;
    private String share_id;
    private String sku;

    public final String getAct_id() {
        return this.act_id;
    }

    public final Double getBargain() {
        return this.bargain;
    }

    public final String getBegin_time() {
        return this.begin_time;
    }

    public final Integer getChannel() {
        return this.channel;
    }

    public final Double getDeduction() {
        return this.deduction;
    }

    public final String getEnd_time() {
        return this.end_time;
    }

    public final Integer getIsopen() {
        return this.isopen;
    }

    public final String getMoney() {
        return this.money;
    }

    public final String getPrice() {
        return this.price;
    }

    public final String getShare_code() {
        return this.share_code;
    }

    public final String getShare_id() {
        return this.share_id;
    }

    public final String getSku() {
        return this.sku;
    }

    public final Integer isShare() {
        return this.isShare;
    }

    public final void setAct_id(String act_id) {
        this.act_id = act_id;
    }

    public final void setBargain(Double bargain) {
        this.bargain = bargain;
    }

    public final void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public final void setChannel(Integer channel) {
        this.channel = channel;
    }

    public final void setDeduction(Double deduction) {
        this.deduction = deduction;
    }

    public final void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public final void setIsopen(Integer isopen) {
        this.isopen = isopen;
    }

    public final void setMoney(String money) {
        this.money = money;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final void setShare(Integer isShare) {
        this.isShare = isShare;
    }

    public final void setShare_code(String share_code) {
        this.share_code = share_code;
    }

    public final void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public final void setSku(String sku) {
        this.sku = sku;
    }
}
