package com.solterix.spring.beta.biz.fragment.debugger;

import android.view.View;

import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.fragment.v2.AbsFmV2RecyclerBase;
import com.solterix.spring.beta.biz.holder.debugger.HdDebugger;
import com.solterix.spring.beta.biz.holder.debugger.MdDebugger;
import com.solterix.spring.beta.content.editor.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 开发者选项：逐条编辑AppPrefs中的配置项
 */
public class DebuggerListFragment extends AbsFmV2RecyclerBase {

    @Override
    public BaseHolder2 createViewHolder(View itemView, int viewType) {
        return new HdDebugger(itemView);
    }

    @Override
    protected void loadPage(int pageIndex, int pageSize, boolean isRefresh) {
        List<ListItem> items = new ArrayList<>();
        for (AppPrefs.PrefItem entry : AppPrefs.getInstance().copyEntries()) {
            if (entry instanceof AppPrefs.PrefEntry) {
                items.add(new MdDebugger((AppPrefs.PrefEntry) entry));
            }
        }
        setData(items, isRefresh);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }
}
