/*
 * Carries no data; it only marks a slot in a list and supplies the
 * item_v2_discovery_selected_adver layout id.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

/**
 * “精选”页面的广告容器。
 */
public class MdV2DiscoverySelectedAdver implements ListItem {


    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_discovery_selected_adver;
    }
}
