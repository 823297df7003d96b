/*
 * Holds a list of PhoneTypeBean entries under device_version together with a version string of its
 * own. toString prints the list through each entry's toString.
 */
package com.solterix.spring.bean;

import java.util.ArrayList;

public class PhoneTypeListBean {
    private ArrayList<PhoneTypeBean> device_version;

    public ArrayList<PhoneTypeBean> getDevice_version() {
        return device_version;
    }

    public void setDevice_version(ArrayList<PhoneTypeBean> device_version) {
        this.device_version = device_version;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * This version belongs to the list itself and is separate from the version inside each
     * PhoneTypeBean entry.
     */
    private String version;
    @Override
    public String toString() {
        return "PhoneTypeListBean{" +
                "device_version=" + device_version +
                ", version='" + version + '\'' +
                '}';
    }
}
