/*
 * Tips row for the local-upload part of the choose-game list; the boolean given at construction is
 * what showTips returns.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

public class MdChooseGameUploadLocalTips implements ListItem {

    private boolean tips;

    public boolean showTips() {
        return tips;
    }

    public MdChooseGameUploadLocalTips(boolean tips) {
        this.tips = tips;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_choose_game_tips_upload_local;
    }
}
