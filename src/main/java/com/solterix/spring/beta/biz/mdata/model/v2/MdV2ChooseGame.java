/*
 * Wraps a GameBean as a list item for the choose-game screen by copying the source bean's fields
 * through setters into a fresh GameBean subclass instance, so it can be handed to the list adapter
 * while keeping the GameBean accessors.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.bean.GameBean;
import com.solterix.spring.beta.biz.adapter.ListItem;

import java.util.ArrayList;
import java.util.List;

public class MdV2ChooseGame extends GameBean implements ListItem {
    /**
     * bean must be non-null. Its icon value is stored as gamelogo, while logo is copied to logo,
     * so both image fields come from different getters.
     */
    public MdV2ChooseGame(GameBean bean) {
        super();
        setGame_id(bean.getGame_id());
        setAll_channels(bean.getAll_channels());
        setChannel_count(bean.getChannel_count());
        setChannel_id(bean.getChannel_id());
        setChannelid(bean.getChannelid());
        setChannlename(bean.getChannelName());

        setFilehash(bean.getFilehash());
        setGame_keyword(bean.getGame_keyword());
        setGame_name(bean.getGame_name());
        setGameid(bean.getGameid());
        setGamelogo(bean.getIcon());
        setLogo(bean.getLogo());
        setPkgname(bean.getPkgname());
        setGame_name(bean.getGame_name());
        setPlayed(bean.getPlayed());
        setPlayed_channel_id(bean.getPlayed_channel_id());
        setTask_name(bean.getTask_name());
        setTask_status(bean.getTask_status());
        setTask_used(bean.getTask_used());
        setVerify(bean.getVerify());
        setTime(bean.getTime());
    }

    /**
     * Builds a new list in the same order as the input, one wrapper per bean; an empty input
     * yields an empty list, and a null list throws NullPointerException in the loop.
     */
    public static List<MdV2ChooseGame> convertFromGameBeans(List<GameBean> gameBeans) {
        List<MdV2ChooseGame> list = new ArrayList<>();
        for (GameBean bean : gameBeans) {
            list.add(new MdV2ChooseGame(bean));
        }
        return list;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_choose_game;
    }
}
