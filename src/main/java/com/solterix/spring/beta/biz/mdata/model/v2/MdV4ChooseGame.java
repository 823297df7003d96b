/*
 * Wraps each game bean in its own list item with item_choose_game_v4, unlike MdV4ChooseGameBk,
 * which packs beans into rows.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.mdata.bean.BnChooseGameV4;
import com.solterix.spring.beta.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MdV4ChooseGame implements ListItem {

    private BnChooseGameV4 bean;

    public MdV4ChooseGame(BnChooseGameV4 bean) {
        this.bean = bean;
    }

    public static List<ListItem> produceFromBeans(List<BnChooseGameV4> items) {
        List<ListItem> itemss = new ArrayList<>();
        // Only adds to the new list; the lambda never touches the input, whereas
        // MdV4ChooseGameBk.produceFromBeans empties it.
        CommonUtils.forEachNonNull( items, item-> itemss.add( new MdV4ChooseGame(item)));
        return itemss;
    }

    public BnChooseGameV4 getBean() {
        return this.bean;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_choose_game_v4;
    }
}
