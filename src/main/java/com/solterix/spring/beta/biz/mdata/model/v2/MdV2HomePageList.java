/*
 * BnHomePageList data exposed as a list item with item_v2_home_page_list; MdV2VowPool wraps the
 * same bean with another layout.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.mdata.bean.BnHomePageList;

public class MdV2HomePageList extends BnHomePageList implements ListItem {


    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_home_page_list;
    }
}
