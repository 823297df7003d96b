package com.solterix.spring.beta.biz.mdata.bean;

/**
 * Answer of MsgCenter/GetAddress: the saved receiving address, with the fields SaveAddress takes.
 */
public class BnMsgAddress {

    private String link_name;
    private String link_mobile;
    private String province_name;
    private String city_name;
    private String area_name;
    private String detail;

    public String getLink_name() {
        return link_name;
    }

    public String getLink_mobile() {
        return link_mobile;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getDetail() {
        return detail;
    }
}
