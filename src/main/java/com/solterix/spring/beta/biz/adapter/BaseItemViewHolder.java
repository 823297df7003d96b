/*
 * Wraps one RecyclerView item view as a holder that fills it with list data and can signal its
 * host through a Handler. Views are located once by bindView, guarded by the bound flag, and then
 * bindData writes each item's data into them. bind does both steps, while bindWithClick only calls
 * bindData and then attaches a click listener. Sends are dropped until setMessenger supplies a
 * Handler, and the lifecycle hooks are empty defaults for subclasses.
 */
package com.solterix.spring.beta.biz.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 用ViewHolder做Activity的一个View 封装一个Holder
 */
public abstract class BaseItemViewHolder<B extends ListItem> extends RecyclerView.ViewHolder {
    private View rootView;
    /**
     * Set by bindIfNeeded and never reset, so bindView runs at most once per holder even when
     * RecyclerView rebinds it to other positions.
     */
    private boolean bound = false;

    protected View getRootView() {
        return rootView;
    }

    /**
     * @return true to bind, false to skip
     */
    public boolean canBind() {
        return true;
    }

    /***
     * called when item has attached to the window
     */
    public void onViewAttached() {
    }

    /**
     * called when item has detached from the window
     */
    public void onViewDetached() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    /**
     * @return true to keep host lifecycle callbacks while detached from the window
     */
    public boolean attachable() {
        return false;
    }

    /**
     * Null until setMessenger is called, and each send checks it first.
     */
    private Handler handler;

    public BaseItemViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
    }

    public void setMessenger(Handler handler) {
        this.handler = handler;
    }

    public void bind(Activity context,
                     ItemAdapter adapter,
                     B data,
                     int position
    ) {
        // Comes before bindData so that views located in bindView exist when the data is written.
        bindIfNeeded();
        bindData(context, adapter, data, position);
    }

    void bindWithClick(Activity context,
                       ItemAdapter adapter,
                       B data,
                       int position,
                       ItemAdapter.ItemBindCallback callback) {
        bindData(context, adapter, data, position);
        if (null != callback) {
            // Each call replaces the listener, and a null callback leaves any listener from an
            // earlier bind in place.
            itemView.setOnClickListener(v -> dispatchClick(callback, adapter, data, position, v));
        }
    }

    private static void dispatchClick(ItemAdapter.ItemBindCallback callback,
                                      ItemAdapter adapter, ListItem layoutItem, int position, View view) {
        // The callback gets the adapter, item and position captured at bind time, not the clicked
        // view.
        callback.onItemBind(adapter, layoutItem, position);
    }

    /**
     * 设置数据
     */
    protected abstract void bindData(Activity context,
                                     ItemAdapter adapter,
                                     B data,
                                     int position
    );


    protected abstract void bindView(View root);

    protected void sendItemMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * sendMessage what obj
     *
     * @param what message code
     * @param obj  any obj
     */
    protected void sendItemMessage(int what, Object obj) {
        if (handler != null) {
            // obtainMessage draws a pooled Message already targeted at this handler, so
            // sendToTarget posts it there.
            Message message = handler.obtainMessage();
            message.obj = obj;
            message.what = what;
            message.sendToTarget();
        }
    }

    protected void showLoading() {
        // Sends code 2 with no object, and the host's handler decides what it means.
        sendItemMessage(2);
    }

    protected void dismissLoading() {
        sendItemMessage(3);
    }

    public void onNewIntent(Intent intent) {

    }

    protected boolean isBound() {
        return bound;
    }

    public void bindIfNeeded() {
        // On the first bind, bindView runs and then bindData; later binds of the recycled holder
        // go straight to bindData.
        if (!isBound()) {
            bound = true;
            bindView(rootView);
        }
    }
}
