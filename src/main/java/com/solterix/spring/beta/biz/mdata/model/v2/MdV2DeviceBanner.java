/*
 * Home-page banner item that extends MdV2HomePageAdver and is drawn with the home-page advert
 * layout.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;

public class MdV2DeviceBanner extends MdV2HomePageAdver {

    public MdV2DeviceBanner(BnV2Device device) {
    }

    @Override public int getTypeItemLayoutId() {
        return R.layout.item_v2_home_page_adver;
    }
}
