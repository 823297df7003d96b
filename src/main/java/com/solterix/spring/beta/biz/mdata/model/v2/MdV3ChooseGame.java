/*
 * Packs a flat list of games into fixed-width rows for a choose-game list, each row drawn with
 * item_choose_game_line. produceFromBeans creates rows one at a time, and fillIn moves games from
 * the head of the shared input list into each row's empty slots. This empties the caller's list,
 * and the last row may keep trailing null slots.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.bean.GameBean;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.fragment.v2.ChooseGameFragment;
import com.solterix.spring.beta.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择游戏列表中的一行，每行容纳固定数量的游戏。
 */
public class MdV3ChooseGame implements ListItem {

    /**
     * Row width is ChooseGameFragment.defaultCode; a null slot holds no game.
     */
    private Bean[] beans = new Bean[ChooseGameFragment.defaultCode];

    public static List<ListItem> produceFromBeans(List<Bean> beans) {
        List<ListItem> items = new ArrayList<>();
        if( !CommonUtils.isEmpty( beans )) {
            // Ends when fillIn sees an empty list; with three slots and seven games the rows hold
            // 3, 3 and 1 games and the list ends empty.
            while (true) {
                MdV3ChooseGame item = new MdV3ChooseGame();
                if (item.fillIn(beans)) {
                    items.add(item);
                } else {
                    break;
                }
            }
        }
        return items;
    }

    /**
     * 用列表头部的游戏填充本行的空位，并从列表中移除已填入的游戏。
     * @param beans List<Bean>
     * @return 列表为空时返回false
     */
    public boolean fillIn(List<Bean> beans) {
        if( CommonUtils.isEmpty( beans )){
            return false;
        }
        int idx = -1;
        for( int i = 0; i < this.beans.length; ++i ){
            if( null == this.beans[i]){
                if (idx + 1 >= beans.size()) {
                    break;
                }
                this.beans[i] = beans.get(++idx);
            }
        }
        // Removes from back to front so the lower indices stay valid; the int argument selects
        // List.remove(int), which removes by position, not by object.
        for( int i = idx; i >= 0; --i ){
            beans.remove( i );
        }
        return true;
    }

    public Bean[] getBeans() {
        return beans;
    }

    public boolean isEmpty() {
        boolean ret = true;
        for( Bean b : beans ){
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

    /**
     * 可选游戏模型。
     */
    public static class Bean extends GameBean implements ListItem{

        private boolean isRemoteInstalled;

        @Override
        public int getTypeItemLayoutId() {
            // Returns 0 rather than an R.layout id; in this file beans are held only inside a
            // row's slots.
            return 0;
        }

        public boolean isRemoteInstalled() {
            return this.isRemoteInstalled;
        }

        public void setRemoteInstalled(boolean localInstalled) {
            isRemoteInstalled = localInstalled;
        }
    }
}
