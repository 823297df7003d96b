/*
 * Row holder that binds nothing: init and set are both empty, so any MdV2DiscoveryBoardhotnone row
 * shows its inflated layout unchanged.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;

import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoveryBoardhotnone;

public class HdV2DiscoveryBoardHotnone extends BaseHolder2<MdV2DiscoveryBoardhotnone>
{
    public HdV2DiscoveryBoardHotnone (View itemView){
        super(itemView);
    }


    /**
     * No views are looked up, so there is no per-row state to reset when the holder is reused.
     */
    @Override
    protected void init(View itemView) {

    }

    @Override
    protected void set(Activity act, ItemAdapter itemAdapter, MdV2DiscoveryBoardhotnone item, int pos) {

    }
}
