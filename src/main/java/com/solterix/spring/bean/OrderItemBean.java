/*
 * Holds one created order: its id, the amount as a double, and a callback string. It extends Base,
 * not BaseBean, and OrderResultBean wraps it.
 */
package com.solterix.spring.bean;

public class OrderItemBean extends Base {

    private String order_id;
    private double money;
    private String callback;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
