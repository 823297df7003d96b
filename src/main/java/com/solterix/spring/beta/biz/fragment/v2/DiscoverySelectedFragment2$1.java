package com.solterix.spring.beta.biz.fragment.v2;

import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoverySelectedAdver;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoverySelectedStore;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoverySelectedTypes;

import java.util.ArrayList;
import java.util.List;

class DiscoverySelectedFragment2$1
        extends AbsFmV2RecyclerBase.ListHttpCallback<MdV2DiscoverySelectedStore> {
    final boolean includeHeaders;
    final DiscoverySelectedFragment2 outer;

    DiscoverySelectedFragment2$1(final DiscoverySelectedFragment2 outer, final Class class1, final boolean b, final boolean includeHeaders) {
        outer.super(class1, b);
        this.outer = outer;
        this.includeHeaders = includeHeaders;
    }

    @Override
    protected List<? extends ListItem> convertList(final List<MdV2DiscoverySelectedStore> list2) {
        if (this.includeHeaders) {
            final List<ListItem> list3 = new ArrayList<>();
            list3.add(new MdV2DiscoverySelectedAdver());
            list3.add(new MdV2DiscoverySelectedTypes());
            list3.addAll(list2);
            return list3;
        }
        return super.convertList(list2);
    }

    @Override
    public void onFailure(final Exception ex, final int n, final String s) {
        super.onFailure(ex, n, s);
    }
}
