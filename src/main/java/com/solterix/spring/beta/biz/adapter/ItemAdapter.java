package com.solterix.spring.beta.biz.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 以item的布局Id作为viewType的adapter, Holder由listener创建
 */
public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 为布局Id创建对应的Holder
     */
    public interface LoadMoreListener {
        BaseHolder2 createViewHolder(View itemView, int viewType);
    }

    /**
     * item点击
     */
    public interface AdapterBinder<T extends ListItem> {
        void onItemClick(ItemAdapter adapter, T item, int position);
    }

    public interface ItemBindCallback {
        void onItemBind(ItemAdapter adapter, ListItem item, int position);
    }

    protected final List<ListItem> items = new ArrayList<>();

    private final Activity context;
    private final LoadMoreListener listener;
    private final Handler handler;
    // 当前显示中的Holder(以及attachable的Holder), 接收宿主的生命周期
    private final Set<BaseItemViewHolder> hostHolders = new LinkedHashSet<>();
    private AdapterBinder binder;
    private ItemBindCallback bindCallback;

    public ItemAdapter(Activity context, LoadMoreListener listener, Handler handler) {
        this.context = context;
        this.listener = listener;
        this.handler = handler;
    }

    public void setAdapterBinder(AdapterBinder binder) {
        this.binder = binder;
    }

    /**
     * 有binder时, item点击回调到binder
     */
    @SuppressWarnings("unchecked")
    public void init() {
        final AdapterBinder b = binder;
        bindCallback = b == null ? null : (adapter, item, position) -> b.onItemClick(adapter, item, position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getTypeItemLayoutId();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = onCreateItemViewHolder(parent, viewType);
        ((BaseItemViewHolder) holder).setMessenger(handler);
        return holder;
    }

    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        return createItemViewHolder(parent, itemType);
    }

    public BaseItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(viewType, parent, false);
        return listener.createViewHolder(itemView, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseItemViewHolder itemHolder = (BaseItemViewHolder) holder;
        if (itemHolder.canBind()) {
            itemHolder.bindIfNeeded();
            itemHolder.bindWithClick(context, this, items.get(position), position, bindCallback);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        BaseItemViewHolder itemHolder = (BaseItemViewHolder) holder;
        hostHolders.add(itemHolder);
        itemHolder.onViewAttached();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        BaseItemViewHolder itemHolder = (BaseItemViewHolder) holder;
        if (!itemHolder.attachable()) {
            hostHolders.remove(itemHolder);
        }
        itemHolder.onViewDetached();
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    public int getDataCount() {
        return items.size();
    }

    public List<ListItem> getData() {
        return items;
    }

    public ListItem getItem(int position) {
        return items.get(position);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void updateItems(List<? extends ListItem> list, boolean refresh) {
        if (refresh) {
            items.clear();
        }
        addAllItems(list);
        notifyDataChanged();
    }

    protected void addAllItems(List<? extends ListItem> items) {
        this.items.addAll(items);
    }

    public void insertItem(int position, ListItem item) {
        items.add(position, item);
        notifyDataChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataChanged();
    }

    public void clear() {
        items.clear();
        notifyDataChanged();
    }

    /**
     * 在主线程刷新
     */
    protected void notifyDataChanged() {
        context.runOnUiThread(this::notifyDataSetChanged);
    }

    public void handleIntent(Intent intent) {
        for (BaseItemViewHolder holder : new ArrayList<>(hostHolders)) {
            holder.onNewIntent(intent);
        }
    }

    public void onHostStart() {
        for (BaseItemViewHolder holder : new ArrayList<>(hostHolders)) {
            holder.onStart();
        }
    }

    public void onHostResume() {
        for (BaseItemViewHolder holder : new ArrayList<>(hostHolders)) {
            holder.onResume();
        }
    }

    public void onHostPause() {
        for (BaseItemViewHolder holder : new ArrayList<>(hostHolders)) {
            holder.onPause();
        }
    }

    public void onHostStop() {
        for (BaseItemViewHolder holder : new ArrayList<>(hostHolders)) {
            holder.onStop();
        }
    }

    public void onHostDestroy() {
        for (BaseItemViewHolder holder : new ArrayList<>(hostHolders)) {
            holder.onDestroy();
        }
        hostHolders.clear();
    }
}
