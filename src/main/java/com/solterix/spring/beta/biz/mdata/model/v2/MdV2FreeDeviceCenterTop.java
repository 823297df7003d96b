/*
 * List header item with no data, supplying only the item_v2_free_device_center_top layout id.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

/**
 * 免费设备页面列表的头部。
 */
public class MdV2FreeDeviceCenterTop implements ListItem {

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_free_device_center_top;
    }
}
