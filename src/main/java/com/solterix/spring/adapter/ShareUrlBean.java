/*
 * Response bean that adds one BnShare payload, read and set through plain accessors, on top of
 * BaseBean.
 */
package com.solterix.spring.adapter;

import com.solterix.spring.bean.BaseBean;
import com.solterix.spring.beta.biz.mdata.bean.BnShare;

public class ShareUrlBean extends BaseBean{
    private BnShare data;

    public BnShare getData() {
        return data;
    }

    public void setData(BnShare data) {
        this.data = data;
    }
}
