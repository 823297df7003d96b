/*
 * Same row packing as MdV3ChooseGame, applied to BnChooseGameV4 beans. Each row has
 * ChooseGameFragment.defaultCode slots and is filled from the head of the input list, which is
 * emptied as rows are produced. Rows use item_choose_game_line, and in produceFromBeans only the
 * last row can end with empty slots.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.fragment.v2.ChooseGameFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnChooseGameV4;
import com.solterix.spring.beta.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MdV4ChooseGameBk implements ListItem {

    private BnChooseGameV4[] beans = new BnChooseGameV4[ChooseGameFragment.defaultCode];

    public static List<ListItem> produceFromBeans(List<BnChooseGameV4> items) {
        List<ListItem> itemss = new ArrayList<>();
        if( !CommonUtils.isEmpty( items )) {
            while (true) {
                MdV4ChooseGameBk item = new MdV4ChooseGameBk();
                if (item.fillIn(items)) {
                    itemss.add(item);
                } else {
                    break;
                }
            }
        }
        return itemss;
    }

    /**
     * 用列表头部的游戏填充本行的空位，并从列表中移除已填入的游戏。
     * @param items List<BnChooseGameV4>
     * @return 列表为空时返回false
     */
    public boolean fillIn(List<BnChooseGameV4> items) {
        if( CommonUtils.isEmpty( items )){
            return false;
        }
        // idx is the last input index taken; it stays -1 when the row has no free slot, so nothing
        // is removed and true is still returned.
        int idx = -1;
        for( int i = 0; i < this.beans.length; ++i ){
            if( null == this.beans[i]){
                if (idx + 1 >= items.size()) {
                    break;
                }
                this.beans[i] = items.get(++idx);
            }
        }
        // Deletes the taken items from the highest index down, so each remove(int) hits a position
        // that has not shifted yet.
        for( int i = idx; i >= 0; --i ){
            items.remove( i );
        }
        return true;
    }

    public BnChooseGameV4[] getBeans() {
        return beans;
    }

    public boolean isEmpty() {
        boolean ret = true;
        for( BnChooseGameV4 b : beans ){
            if( null != b ){
                ret = false;
                break;
            }
        }
        return ret;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_choose_game_line;
    }
}
