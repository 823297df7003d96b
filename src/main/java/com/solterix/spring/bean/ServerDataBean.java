/*
 * Extends BaseBean with one ServerBean under data, null until setData is called.
 */
package com.solterix.spring.bean;

public class ServerDataBean extends BaseBean {

    private ServerBean data;

    public ServerBean getData() {
        return data;
    }

    public void setData(ServerBean data) {
        this.data = data;
    }
}
