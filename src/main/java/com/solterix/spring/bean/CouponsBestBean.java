/*
 * Holds a single coupon record with the same fields and accessors as CouponsBean.CouponsItemBean,
 * as a top-level class rather than an entry inside a list. All strings start as null and
 * money_type starts at 0 until the setters run.
 */
package com.solterix.spring.bean;

public class CouponsBestBean  {
    private String id;
    private String name;
    private String money;
    /**
     * Stored as an int, separate from the string money value, so nothing here parses or checks the
     * amount.
     */
    private int money_type; // 代金券类型

    public String getBegin_time() {
        return begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public int getMoney_type() {
        return money_type;
    }

    public String getName() {
        return name;
    }

    public String getUse_desc() {
        return use_desc;
    }

    private String begin_time;
    private String end_time;
    private String use_desc;

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMoney_type(int money_type) {
        this.money_type = money_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUse_desc(String use_desc) {
        this.use_desc = use_desc;
    }

    /**
     * money_type is not included in this text, so two records differing only in that value print
     * identically.
     */
    @Override
    public String toString() {
        return "CouponsItemBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", money='" + money + '\'' +
                ", begin_time='" + begin_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", use_desc='" + use_desc + '\'' +
                '}';
    }

}
