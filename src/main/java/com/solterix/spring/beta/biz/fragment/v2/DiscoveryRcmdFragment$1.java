package com.solterix.spring.beta.biz.fragment.v2;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoveryRcmd;

import java.util.List;

import org.json.JSONException;

class DiscoveryRcmdFragment$1
        extends AbsFmV2RecyclerBase.ListHttpCallback<MdV2DiscoveryRcmd> {
    final DiscoveryRcmdFragment outer;

    DiscoveryRcmdFragment$1(final DiscoveryRcmdFragment p1, final Class class1, final boolean b) {
        p1.super(class1, b);
        this.outer = p1;
    }

    @Override
    protected void afterSuccess() {
        super.afterSuccess();
    }

    @Override
    protected List<MdV2DiscoveryRcmd> onCustomParssingArray(final String s) throws JSONException {
        return super.onCustomParssingArray(s);
    }

    @Override
    public void onFailure(final Exception ex, final int n, final String s) {
        super.onFailure(ex, n, s);
    }
}
