/*
 * Shows category-detail rows with the store row's views and behaviour, since init and set only
 * delegate to HdV2DiscoverySelectedStore.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;

import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoverySelectedStore;

public class HdV2DiscoverySelectedTypeDesc extends HdV2DiscoverySelectedStore {

    public HdV2DiscoverySelectedTypeDesc(View rootView) {
        super(rootView);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
    }

    @Override
    protected void set(Activity act, ItemAdapter adapter, MdV2DiscoverySelectedStore item, int position) {
        super.set(act, adapter, item, position);

    }
}
