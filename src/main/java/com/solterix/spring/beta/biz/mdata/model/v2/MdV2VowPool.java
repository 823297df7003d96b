/*
 * BnHomePageList data reused as a list item with item_v2_vow_pool_list in place of
 * MdV2HomePageList's layout.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.mdata.bean.BnHomePageList;

public class MdV2VowPool extends BnHomePageList implements ListItem {


    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_vow_pool_list;
    }
}
