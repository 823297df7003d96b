/*
 * Binds MdDefaultEmpty items to a holder whose init and set are both empty, so the row shows only
 * what its inflated layout already contains and nothing changes between binds.
 */
package com.solterix.spring.beta.biz.holder;

import android.app.Activity;
import android.view.View;

import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.MdDefaultEmpty;

public class HdDefaultEmtpy extends BaseHolder2<MdDefaultEmpty> {
    public HdDefaultEmtpy(View v) {
        super(v);
    }

    @Override
    protected void init(View v) {

    }

    @Override
    protected void set(Activity act, ItemAdapter adapter, MdDefaultEmpty item, int pos) {

    }
}
