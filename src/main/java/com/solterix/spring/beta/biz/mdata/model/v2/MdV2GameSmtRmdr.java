/*
 * Read-only list item holding a title, subtitle, intro, creation time and update time as strings,
 * drawn with item_v2_rmder.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

public final class MdV2GameSmtRmdr implements ListItem {


    /**
     * There are no setters and no constructor that takes values, so these methods never assign the
     * fields and the getters return null unless the fields are filled some other way.
     */
    private String create_time;
    private String intro;
    private String sub_title;
    private String title;
    private String update_time;

    public final String getCreate_time() {
        return create_time;
    }

    public final String getIntro() {
        return intro;
    }

    public final String getSub_title() {
        return sub_title;
    }

    public final String getTitle() {
        return title;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_rmder;
    }

    public final String getUpdate_time() {
        return update_time;
    }
}
