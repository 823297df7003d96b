/*
 * Message object pairing a string tag with an optional MdV2Device. The one-argument constructor
 * leaves the device null; the two-argument one sets both.
 */
package com.solterix.spring.bean;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;

/**
 * eventbus 公用bean
 */

public class EventBusBean {


    /**
     * Both fields stay mutable through setters after construction, so a receiver may see values
     * changed after posting.
     */
    private String tag;
    private MdV2Device bnV2Device;

    public EventBusBean(String tag) {
        this.tag = tag;
    }

    public EventBusBean(String tag, MdV2Device bnV2Device) {
        this.tag = tag;
        this.bnV2Device = bnV2Device;
    }

    public MdV2Device getBnV2Device() {
        return bnV2Device;
    }

    public String getTag() {
        return tag;
    }

    public void setBnV2Device(MdV2Device bnV2Device) {
        this.bnV2Device = bnV2Device;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
