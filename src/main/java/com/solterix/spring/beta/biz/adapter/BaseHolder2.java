package com.solterix.spring.beta.biz.adapter;

import android.app.Activity;
import android.view.View;

/**
 * 列表item的Holder: init时查找控件, set时绑定数据
 */
public abstract class BaseHolder2<T extends ListItem> extends BaseItemViewHolder<T> {

    public BaseHolder2(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindView(View root) {
        init(root);
    }

    @Override
    protected void bindData(Activity act, ItemAdapter adapter, T item, int position) {
        set(act, adapter, item, position);
    }

    protected abstract void init(View view);

    protected abstract void set(Activity act, ItemAdapter adapter, T item, int position);
}
