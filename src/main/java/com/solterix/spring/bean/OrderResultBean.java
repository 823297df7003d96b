/*
 * Extends BaseBean to carry one OrderItemBean as its data payload.
 */
package com.solterix.spring.bean;

public class OrderResultBean extends BaseBean {
    private OrderItemBean data;

    public OrderItemBean getData() {
        return data;
    }

    public void setData(OrderItemBean data) {
        this.data = data;
    }
}
