/*
 * Text label row for the choose-game list; the label is fixed at construction, read through
 * getLabel and rendered with the label-line layout.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

public class MdChooseGameLabelLine implements ListItem {

    private String label;

    public String getLabel() {
        return label;
    }

    public MdChooseGameLabelLine(String label) {
        this.label = label;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_choose_game_label_line;
    }
}
