/*
 * List item with no data whose only behaviour is returning the item_v2_discovery_selected_type
 * layout id; MdV2DiscoverySelectedTypeDesc extends it.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

/**
 * "精选"页面的类别。
 */
public class MdV2DiscoverySelectedTypes implements ListItem {

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_discovery_selected_type;
    }
}
