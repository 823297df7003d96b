/*
 * Shows the local-upload tips row. init wires the upload button once to send item message 10411
 * through sendItemMessage. set only toggles the tips text from the item's showTips flag, using
 * GONE so the text takes no space when hidden.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdChooseGameUploadLocalTips;

public class HdChooseGameUploadLocalTips extends BaseHolder2<MdChooseGameUploadLocalTips> {

    private TextView textTips;
    private View buttonSearch;
    private View buttonUpload;

    public HdChooseGameUploadLocalTips(View v) {
        super(v);
    }

    @Override
    protected void init(View v) {
        textTips = v.findViewById(R.id.tips);
        buttonSearch = v.findViewById(R.id.button_choose_game_tips_search);
        buttonUpload = v.findViewById(R.id.button_choose_game_tips_upload);

        final HdChooseGameUploadLocalTips self = this;
        // The listener is attached in init rather than set because it does not depend on the bound
        // item.
        buttonUpload.setOnClickListener(clickedView -> self.sendItemMessage(10411));
    }

    @Override
    protected void set(Activity act, ItemAdapter adapter, MdChooseGameUploadLocalTips item, int pos) {
        textTips.setVisibility(item.showTips() ? View.VISIBLE : View.GONE);
    }
}
