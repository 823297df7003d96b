package com.solterix.spring.beta.biz.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solterix.spring.R;

import java.util.List;

/**
 * 可加载更多的adapter。
 *
 */

public class ItemList extends ItemAdapter {

    private BaseItemViewHolder footerHolder;

    private FooterItem footerItem = new FooterItem();

    private boolean finished, enabled;

    public boolean isSpecialView(View view) {
        return footerHolder != null && view == footerHolder.itemView;
    }

    private static class FooterHolder extends DeviceHolder<FooterItem> {

        private TextView textView;

        private ProgressBar progressBar;

        private String[] messages;

        FooterHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Activity context,
                             ItemAdapter adapter, FooterItem data, int position) {
            if (messages == null) {
                messages = new String[]{
                        context.getString(R.string.string_load_adapter_recyclerloadfooteradapter_finished),
                        context.getString(R.string.string_load_adapter_recyclerloadfooteradapter_loading),
                        context.getString(R.string.string_load_adapter_recyclerloadfooteradapter_error),
                        "",
                };
            }

            textView.setText(messages[data.state]);

            progressBar.setVisibility(data.state == 1 ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void bindView(View root) {
            textView = root.findViewById(R.id.footerText);
            progressBar = root.findViewById(R.id.footerProgressbar);
        }
    }

    Activity context;

    public ItemList(Activity context, LoadMoreListener listener, Handler handler) {
        super(context, listener, handler);
        this.context = context;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public BaseItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder for Footer
        if (viewType == R.layout.item_load_footer) {

            footerHolder = new FooterHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
            return footerHolder;
        } else {
            return super.createItemViewHolder(parent, viewType);
        }
    }

    public synchronized void setFooterVisible(boolean visible) {
        if (!visible)
            setState(3, true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        return createItemViewHolder(parent, itemType);
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() || getDataCount() == 1 && items.get(0) == footerItem;
    }

    public synchronized void showLoadingMore() {
        resetLoadState();
        setState(1, false);
    }

    public synchronized void showLoadingFinished() {
        setState(0, true);
    }

    public synchronized void showLoadError() {
        resetLoadState();
        setState(2, false);
    }

    public synchronized void showNoMore() {
        setState(0, true);

    }

    public synchronized void resetFooter() {
        if (!isEnabled()) return;
        resetLoadState();
        if (items.contains(footerItem))
            items.remove(footerItem);
        notifyDataChanged();
    }

    private synchronized void setState(int state, boolean finished) {
        if (finished)
            this.finished = true;
        if (!isEnabled()) return;


        footerItem.state = state;
        if (addFooter()) {
            notifyDataChanged();
        }
    }

    private boolean addFooter() {
        final boolean has;
        if ((has = items.size() >= 0) && !items.contains(footerItem))
            items.add(footerItem);
        return has;
    }

    public boolean isAllLoaded() {
        return finished;
    }

    public synchronized void resetLoadState() {
        finished = false;
    }

    private static class FooterItem implements ListItem {

        int state;

        @Override
        public int getTypeItemLayoutId() {
            return R.layout.item_load_footer;
        }

    }

    private boolean isEnabled() {
        return enabled;
    }

    @Override
    public void insertItem(int position, ListItem item) {
        super.insertItem(items.contains(footerItem) ? Math.min(position, items.size() - 1) : position, item);
    }

    @Override
    protected void addAllItems(List<? extends ListItem> items) {
        this.items.addAll(
                this.items.contains(footerItem) ? this.items.size() - 1 : this.items.size(),
                items);
    }
}
