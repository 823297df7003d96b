/*
 * A list row that shows one game. init looks up the label and icon views once, and each call to
 * set fills them from the bound MdV2ChooseGame: the label gets its game name and the icon is
 * loaded by Glide.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2ChooseGame;

public class HdV2ChooseGame extends BaseHolder2<MdV2ChooseGame> {

    private boolean mIsFreeDevice;

    public HdV2ChooseGame(View view, boolean isFreeDevice) {
        super(view);
        mIsFreeDevice=isFreeDevice;
    }

    private ImageView mIcon;
    private TextView mLabel;
    @Override
    protected void init(View view) {
        mLabel=view.findViewById(R.id.label);
        mIcon=view.findViewById(R.id.icon);
    }

    @Override
    protected void set(Activity act, ItemAdapter adapter, MdV2ChooseGame mdData, int position) {
        mLabel.setText(mdData.getGame_name());
        // with(act) ties the load to the activity's lifecycle, and crossFade fades the icon in
        // once it arrives.
        Glide.with(act).load(mdData.getIcon()).crossFade().into(mIcon);
    }
}
