/*
 * Lists unfinished game downloads taken from DownloadManager instead of a network page, so
 * loadPage is empty. loadDownloadingTasks rebuilds the whole list on each resume or refreshTasks
 * call. It filters the tasks, reports the count to an AcV2DiscoveryDownManage host, and hides an
 * AcV2DiscoveryDowning host's top zone when nothing is left. handleMessage removes the row whose
 * download URL matches the BnV2GameAppBrief in a message with arg1 1. startAllTasks sends an
 * ACTION_START_ALL intent through dispatchIntent.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lzy.okserver.download.DownloadInfo;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcV2DiscoveryDownManage;
import com.solterix.spring.beta.biz.activity.v2.AcV2DiscoveryDowning;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.holder.v2.HdV2DiscoveryDowning;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoveryDowning;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.network.download.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscoveryDowningFragment extends DividerRecyclerFragment
{
    public static final String TAG = "";
    private int topSpacing;
    private int sideSpacing;

    @Override
    protected View createHeaderView(LayoutInflater inf)
    {
        View v = inf.inflate(R.layout.view_list_empty_text, null);
        TextView tv = v.findViewById(R.id.tips);
        tv.setText(getActivity().getResources().getString(R.string.string_text_fragment_discoverydowning_nodowntask));
        return v;
    }

    @Override
    public BaseHolder2 createViewHolder(View v, int layoutId)
    {
        return new HdV2DiscoveryDowning(v);
    }

    @Override
    protected void loadPage(int page, int size, boolean fromClean)
    {
    }

    @Override
    protected void onListReady(View root, RecyclerView rv, RecyclerView.LayoutManager lm, ItemAdapter r)
    {
        super.onListReady(root, rv, lm, r);
        // Load-more is disabled only when a context is attached.
        if (getContext() != null)
        {
            disableLoadMore();
        }
    }

    @Override
    protected boolean shouldSkipDraw(Canvas c, int topSpacing, RecyclerView parent, RecyclerView.State state, Paint paint)
    {
        return true;
    }

    @Override
    protected boolean shouldSkipOffset(Rect outRect, int topSpacing, View view, RecyclerView parent, RecyclerView.State state)
    {
        // Every item gets the same top and side offsets from the fields; the topSpacing parameter
        // is shadowed and not used.
        outRect.top = this.topSpacing;
        outRect.left = this.sideSpacing;
        outRect.right = this.sideSpacing;
        return true;
    }

    public void refreshTasks()
    {
        loadDownloadingTasks();
    }

    public void startAllTasks()
    {
        // The intent goes to the base dispatchIntent; no task is started directly here.
        Intent intent = new Intent("ACTION_START_ALL");
        dispatchIntent(intent);
    }

    @Override
    protected boolean isRefreshEnabled()
    {
        return false;
    }

    private void loadDownloadingTasks()
    {
        List<DownloadInfo> forelist = DownloadManager.getInstance().getTasks();
        List<MdV2DiscoveryDowning> forelistnew = new ArrayList<>();
        List<MdV2DiscoveryDowning> forelistnew2 = new ArrayList<>();

        for (Iterator localIterator = forelist.iterator(); localIterator.hasNext(); )
        {
            Object o = localIterator.next();
            Class localClass = BnV2GameAppBrief.class;
            Object q = ((DownloadInfo) o).q();
            // A task is kept only if q() is a BnV2GameAppBrief and either i() is below h() or h()
            // is 0.
            if (localClass.isInstance(q) && (((DownloadInfo) o).i() < ((DownloadInfo) o).h() || ((DownloadInfo) o).h() == 0L))
            {
                String path = ((DownloadInfo) o).d();

                // The task also needs d() to be a non-empty path that exists on disk.
                if (!CommonUtils.isAnyEmpty(new String[]{path}) && (new File(path)).exists())
                {
                    forelistnew.add(new MdV2DiscoveryDowning((DownloadInfo) o, (BnV2GameAppBrief) q));
                }
            }
        }
        // A second pass drops items whose bean has a null size; only the items left are counted
        // and shown.
        for (int i = 0; i < forelistnew.size(); i++)
        {
            if (forelistnew.get(i).getBean().getSize() != null)
            {
                forelistnew2.add(forelistnew.get(i));
            }
        }
        // When the host is AcV2DiscoveryDownManage, the kept count is passed as both the height
        // and the count.
        if (AcV2DiscoveryDownManage.class.isInstance(getActivity()))
        {
            ((AcV2DiscoveryDownManage) getActivity()).setDowningHeight(forelistnew2.size());
            ((AcV2DiscoveryDownManage) getActivity()).setDowningCount(forelistnew2.size());
        }
        // With nothing kept, the top zone is hidden before setData replaces the list.
        if (forelistnew2.size() == 0)
            updateEmptyState();
        setData(forelistnew2, true);
    }

    private void updateEmptyState()
    {
        android.support.v4.app.FragmentActivity activity = getActivity();
        // Takes effect only when the host is AcV2DiscoveryDowning; other hosts are left unchanged.
        if (AcV2DiscoveryDowning.class.isInstance(activity))
        {
            ((AcV2DiscoveryDowning)activity).setTopZoneVisibility(View.GONE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Rebuilds the list from DownloadManager on each resume, so tasks finished elsewhere drop
        // out.
        loadDownloadingTasks();
    }

    @Override
    public boolean handleMessage(Message message)
    {
        // For arg1 1, an obj that is not a BnV2GameAppBrief returns false without reaching the
        // base handler. Otherwise the first row whose download URL matches by equalsSafe is found,
        // and the scan stops there.
        if (message.arg1 == 1)
        {
            if (!BnV2GameAppBrief.class.isInstance(message.obj)) return false;
            BnV2GameAppBrief item = (BnV2GameAppBrief) message.obj;
            List<? extends ListItem> data = getItems();
            int position = -1;
            for (int i = 0; i < data.size(); i++)
            {
                Object it = data.get(i);
                if (!MdV2DiscoveryDowning.class.isInstance(it))
                    continue;
                MdV2DiscoveryDowning md = (MdV2DiscoveryDowning) it;
                if (md.getBean() == null)
                    continue;
                String id1 = md.getBean().getDownload_url();
                String id2 = item.getDownload_url();
                if (CommonUtils.equalsSafe(id1, id2))
                {
                    position = i;
                    break;
                }
            }

            if (position >= 0)
            {
                // Removes the row from the list returned by getItems, then refreshes the adapter.
                data.remove(position);
                refreshAdapter();
            }

            // The empty check runs even when no row matched, so the empty state is refreshed
            // whenever the adapter is empty.
            if (getAdapter().isEmpty())
            {
                updateEmptyState();
                updateViewState();
            }
        }
        return super.handleMessage(message);
    }

}
