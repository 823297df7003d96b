/*
 * HomepageAdverBean reused as a list item, adding only the item_v2_home_page_adver layout id.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.bean.HomepageAdverBean;
import com.solterix.spring.beta.biz.adapter.ListItem;

/**
 * 首页广告容器。
 */
public class MdV2HomePageAdver extends HomepageAdverBean implements ListItem {


    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_home_page_adver;
    }
}
