/*
 * List item with no data whose only job is supplying the item_choose_free_game layout id.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

/**
 * 选择免费游戏的列表项。
 */
public class MdV3ChooseFreeGame implements ListItem {

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_choose_free_game;
    }
}
