/*
 * List item with no data of its own; it only supplies item_v2_discovery_board_hotgamenone as its
 * layout id.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

/**
 * 热榜无游戏时的列表项。
 */
public class MdV2DiscoveryBoardhotnone implements ListItem {


    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_discovery_board_hotgamenone;
    }
}
