/*
 * Subclass of MdV2DiscoverySelectedTypes that keeps that type but overrides the layout id with
 * item_v2_discovery_selected_store.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

/**
 * "精选"页面类别的描述。
 */
public class MdV2DiscoverySelectedTypeDesc extends MdV2DiscoverySelectedTypes implements ListItem {


    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_discovery_selected_store;
    }
}
