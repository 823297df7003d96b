/*
 * Shows the latest free store items, fetched page by page through CategoryApi.listLatestFree. When
 * fromClean is true, convertList places an advert item and a types item ahead of the fetched
 * items; other loads use the base conversion. createViewHolder maps each of the three layouts to
 * its holder. The header's try-again view calls reload.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.holder.v2.HdV2DiscoverySelectedAdver;
import com.solterix.spring.beta.biz.holder.v2.HdV2DiscoverySelectedStore;
import com.solterix.spring.beta.biz.holder.v2.HdV2DiscoverySelectedTypes;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoverySelectedAdver;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoverySelectedStore;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoverySelectedTypes;
import com.solterix.spring.beta.service.api.CategoryApi;

import java.util.ArrayList;
import java.util.List;

public class DiscoverySelectedFragment2 extends AbsFmV2RecyclerBase {
    public static final String TAG = "";

    @Override
    protected View createHeaderView(LayoutInflater inf) {
        View v = inf.inflate(R.layout.view_empty_find, null);
        v.findViewById(R.id.tv_tryagain).setOnClickListener(this::onReloadClick);
        return v;
    }

    private void onReloadClick(View v) {
        reload();
    }

    @Override
    public BaseHolder2 createViewHolder(View v, int layoutId) {
        // Layout ids other than the three listed yield null.
        switch (layoutId) {
            case R.layout.item_v2_discovery_selected_storenew:
                return new HdV2DiscoverySelectedStore(v);
            case R.layout.item_v2_discovery_selected_adver:
                return new HdV2DiscoverySelectedAdver(v);
            case R.layout.item_v2_discovery_selected_type:
                return new HdV2DiscoverySelectedTypes(v);
        }
        return null;
    }

    @Override
    protected void loadPage(int page, int size, boolean fromClean) {
        CategoryApi.listLatestFree(page, size,
                new ListHttpCallback<MdV2DiscoverySelectedStore>(MdV2DiscoverySelectedStore.class, fromClean) {
                    @Override
                    protected List<? extends ListItem> convertList(List<MdV2DiscoverySelectedStore> list2) {
                        // Only a clean load gets the two leading items. Example: a clean load of
                        // 10 store items returns 12 items, with the advert first, the types item
                        // second, then the 10 store items.
                        if (fromClean) {
                            List<ListItem> list3 = new ArrayList<>();
                            list3.add(new MdV2DiscoverySelectedAdver());
                            list3.add(new MdV2DiscoverySelectedTypes());
                            list3.addAll(list2);
                            return list3;
                        }
                        return super.convertList(list2);
                    }
                });
    }
}
