/*
 * Binds one row of up to four game slots. Each slot has an icon-and-label view, an SVIP tag and an
 * action button. Tapping a filled slot's icon or button sends item message 10412 carrying that
 * slot's bean.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.fragment.v2.ChooseGameFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnChooseGameV4;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV4ChooseGameBk;
import com.solterix.spring.beta.biz.view.CvDrawableText;

public class HdV3ChooseGame extends BaseHolder2<MdV4ChooseGameBk> {

    private CvDrawableText[] mGames;

    private ImageView[] tagIvs;

    private TextView[] actionButtons;

    public HdV3ChooseGame(View itemView) {
        super(itemView);

    }

    @Override
    protected void init(View view) {
        // mGames and actionButtons are sized by ChooseGameFragment.defaultCode, while tagIvs is
        // fixed at 4. Entries 0 to 3 are filled, so set needs beans.length to be no larger than
        // these sizes.
        mGames = new CvDrawableText[ChooseGameFragment.defaultCode];
        mGames[0] = (CvDrawableText) view.findViewById(R.id.sub_item_0);
        mGames[1] = (CvDrawableText) view.findViewById(R.id.sub_item_1);
        mGames[2] = (CvDrawableText) view.findViewById(R.id.sub_item_2);
        mGames[3] = (CvDrawableText) view.findViewById(R.id.sub_item_3);

        tagIvs = new ImageView[4];
        tagIvs[0] = view.findViewById(R.id.iv_choose_game_line_svip_tag0);
        tagIvs[1] = view.findViewById(R.id.iv_choose_game_line_svip_tag1);
        tagIvs[2] = view.findViewById(R.id.iv_choose_game_line_svip_tag2);
        tagIvs[3] = view.findViewById(R.id.iv_choose_game_line_svip_tag3);

        actionButtons = new TextView[ChooseGameFragment.defaultCode];
        actionButtons[0] = view.findViewById(R.id.action_button_0);
        actionButtons[1] = view.findViewById(R.id.action_button_1);
        actionButtons[2] = view.findViewById(R.id.action_button_2);
        actionButtons[3] = view.findViewById(R.id.action_button_3);
    }

    @Override
    protected void set(Activity ctx, ItemAdapter adapter, MdV4ChooseGameBk bk, int position) {
        final BnChooseGameV4[] beans = bk.getBeans();
        for (int i = 0; i < beans.length; i++) {
            // Every slot is hidden first, so a recycled row drops the previous bean's content. A
            // null bean leaves its slot invisible but still taking space.
            mGames[i].setVisibility(View.INVISIBLE);
            tagIvs[i].setVisibility(View.INVISIBLE);
            actionButtons[i].setVisibility(View.INVISIBLE);
            if (beans[i] != null) {
                mGames[i].setVisibility(View.VISIBLE);
                mGames[i].loadIcon(beans[i].getGameIcon(), R.drawable.btn_game_default_big_2x);
                mGames[i].setText(beans[i].getGameName());
                final BnChooseGameV4 v = beans[i];
                tagIvs[i].setVisibility(v.isSvipGame() ? View.VISIBLE : View.INVISIBLE);
                actionButtons[i].setVisibility(View.VISIBLE);
                // The button text is cleared, so its look comes from the layout rather than from
                // the bean.
                actionButtons[i].setText("");
                // One listener is shared by the button and the icon view, so both send the same
                // message with the same bean.
                View.OnClickListener listener = view -> sendItemMessage(10412, v);
                actionButtons[i].setOnClickListener(listener);
                mGames[i].setOnClickListener(listener);
            }
        }
    }
}
