package com.solterix.spring.beta.biz.fragment.v2;

import android.view.View;

import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.holder.v2.HdV2GameSmtRmdr;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSmtRmdr;
import com.solterix.spring.beta.service.api.GameTaskApi;

/**
 * 游戏的智能提醒列表
 */
public class GameReminderFragment extends AbsFmV2RecyclerBase {

    public static GameReminderFragment newInstance(String gameId) {
        return attach(new GameReminderFragment(), createIntent().putExtra("GAME_ID", gameId).getExtras());
    }

    @Override
    public BaseHolder2 createViewHolder(View itemView, int viewType) {
        return new HdV2GameSmtRmdr(itemView);
    }

    @Override
    protected void loadPage(int pageIndex, int pageSize, boolean isRefresh) {
        GameTaskApi.getServerReportContent(getStringArg("GAME_ID"),
                new ListHttpCallback<MdV2GameSmtRmdr>(MdV2GameSmtRmdr.class, isRefresh));
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }
}
