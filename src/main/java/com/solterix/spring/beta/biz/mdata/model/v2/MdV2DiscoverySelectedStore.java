/*
 * Game brief from BnV2GameAppBrief exposed as a list item with the
 * item_v2_discovery_selected_storenew layout, the same one MdV2DiscoveryDowning returns.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;

/**
 * “精选”页面中内容容器。
 */
public class MdV2DiscoverySelectedStore extends BnV2GameAppBrief implements ListItem {


    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_discovery_selected_storenew;
    }
}
