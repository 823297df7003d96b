/*
 * Discovery board entry: a BnV2GameAppBrief with an added integer trend, drawn with the discovery
 * board layout.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;

public final class MdV2DiscoveryBoard extends BnV2GameAppBrief implements ListItem {

    private int trend;

    public final int getTrend() {
        return trend;
    }

    @Override public int getTypeItemLayoutId() {
        return R.layout.item_v2_discovery_boardnew;
    }

    public final void setTrend(int trend) {
        this.trend = trend;
    }
}
