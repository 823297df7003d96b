/*
 * Game brief from BnV2GameAppBrief made usable as a list item, drawn with the
 * item_v2_discovery_board_hotgame layout.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;

/**
 * 热榜游戏。
 */
public class MdV2DiscoveryBoardhots extends BnV2GameAppBrief implements ListItem {


    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_discovery_board_hotgame;
    }
}
