/*
 * List item with no data that always renders with the empty placeholder layout.
 */
package com.solterix.spring.beta.biz.mdata.model;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

public class MdDefaultEmpty implements ListItem {
    @Override public int getTypeItemLayoutId() {
        return R.layout.item_v2_empty;
    }
}
