/*
 * Holds one order's status code, order string, actual price, order id and callback string.
 * isStatusFinished turns the status code into a yes or no check.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public final class BnYpOrder {

    private int status;
    private String order_str;

    /**
     * The price is a boxed Float, so it is null until set, and unboxing it to a float would then
     * throw a NullPointerException.
     */
    private Float actual_price;
    private String order_id;
    private String callback;

    public final Float getActual_price() {
        return this.actual_price;
    }

    public final String getCallback() {
        return this.callback;
    }

    public final String getOrder_id() {
        return this.order_id;
    }

    public final String getOrder_str() {
        return this.order_str;
    }

    public final int getStatus() {
        return this.status;
    }

    /**
     * This is true only for status 1. An unset status reads as 0 and gives false, as does any
     * other code.
     */
    public final boolean isStatusFinished() {
        return this.status == 1;
    }

    public final void setActual_price(Float actual_price) {
        this.actual_price = actual_price;
    }

    public final void setCallback(String callback) {
        this.callback = callback;
    }

    public final void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public final void setOrder_str(String order_str) {
        this.order_str = order_str;
    }

    public final void setStatus(int status) {
        this.status = status;
    }
}
