/*
 * Response bean extending BaseBean whose Data section carries a list of MdV2Device entries along
 * with count, user, token and open_script_tips, all public fields without checks.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import com.solterix.spring.bean.BaseBean;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;

import java.util.List;

public class BnV2DeviceList extends BaseBean {

    public Data data;

    public static class Data {
        public int count;
        public int user;
        public String token;
        public int open_script_tips;
        public List<MdV2Device> list;

        public Data() {
        }
    }
}
