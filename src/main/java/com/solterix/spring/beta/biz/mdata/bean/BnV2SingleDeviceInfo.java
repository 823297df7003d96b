/*
 * Extends BaseBean with one public field, data, which holds a BnV2Device and is null until
 * assigned.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import com.solterix.spring.bean.BaseBean;

public class BnV2SingleDeviceInfo extends BaseBean {

    public BnV2Device data;

}
