/*
 * Binds one choose-game list row: icon, game name, channel name and SVIP badge. Its action button
 * sends item message 10412 with the row's bean, the same message HdV3ChooseGame uses.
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
import com.solterix.spring.beta.biz.mdata.bean.BnChooseGameV4;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV4ChooseGame;

public class HdV4ChooseGame extends BaseHolder2<MdV4ChooseGame> {

    private ImageView mGameIcon;
    private TextView mGameName;
    private TextView mChannelName;
    private View actionButton;
    private View mSvipTag;

    public HdV4ChooseGame(View itemView) {
        super(itemView);
    }

    @Override
    protected void init(View view) {
        mGameIcon = view.findViewById(R.id.icon);
        mGameName = view.findViewById(R.id.gameName);
        mChannelName = view.findViewById(R.id.channelName);

        actionButton = view.findViewById(R.id.upload_button_text_layout);
        mSvipTag = view.findViewById(R.id.svip_badge);
    }

    @Override
    protected void set(Activity ctx, ItemAdapter adapter, MdV4ChooseGame it, int position) {
        final BnChooseGameV4 bn = it.getBean();
        // With a null bean nothing is rebound, so a recycled row keeps its earlier content and
        // listener.
        if (bn != null) {
            // The default game drawable is shown while the icon loads.
            Glide.with(ctx).load(bn.getGameIcon()).placeholder(R.drawable.btn_game_default_big_2x).into(mGameIcon);
            mGameName.setText(bn.getGameName());
            mChannelName.setText(bn.getChannelName());
            // Only actionButton gets the listener. Tapping the icon or name does nothing here.
            View.OnClickListener listener = view -> sendItemMessage(10412, bn);
            mSvipTag.setVisibility(bn.isSvipGame()?View.VISIBLE:View.GONE);
            actionButton.setOnClickListener(listener);
        }
    }
}
