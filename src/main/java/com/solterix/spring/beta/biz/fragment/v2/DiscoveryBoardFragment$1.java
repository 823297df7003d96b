package com.solterix.spring.beta.biz.fragment.v2;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoveryBoard;

class DiscoveryBoardFragment$1
        extends AbsFmV2RecyclerBase.ListHttpCallback<MdV2DiscoveryBoard> {
    final DiscoveryBoardFragment outer;

    DiscoveryBoardFragment$1(final DiscoveryBoardFragment p1, final Class class1, final boolean b, final boolean b2) {
        p1.super(class1, b, b2);
        this.outer = p1;
    }

    @Override
    protected void afterSuccess() {
        super.afterSuccess();
        System.out.println(this.outer.toString() + " -> " + "initData success");
    }

    @Override
    public void onFailure(final Exception ex, final int n, final String s) {
        super.onFailure(ex, n, s);
        System.out.println(this.outer.toString() + " -> " + "initData failed");
    }
}
