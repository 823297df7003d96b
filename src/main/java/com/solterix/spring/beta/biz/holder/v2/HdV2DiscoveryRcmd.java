/*
 * Binds a recommendation tile. Glide loads its image with rounded corners plus placeholder and
 * error drawables, and the title is shown beside it. Tapping the image routes by jump type: "1"
 * opens a web page titled with the announcement string, "2" opens a game page by id, and any other
 * type does nothing.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcV2GameApp;
import com.solterix.spring.beta.biz.activity.v2.AcV2SimpleWeb;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoveryRcmd;
import com.solterix.spring.ui.view.RoundedCornersTransformation;

/**
 * 发现页推荐位
 * <p/>
 */

public class HdV2DiscoveryRcmd extends BaseHolder2<MdV2DiscoveryRcmd> {

    private TextView mTitle;
    private ImageView mImage;

    public HdV2DiscoveryRcmd(View itemView) {
        super(itemView);
    }

    @Override
    protected void init(View findView) {
        mImage = findView.findViewById(R.id.img);
        mTitle = findView.findViewById(R.id.title);
    }

    @Override
    protected void set(final Activity act, ItemAdapter adapter, final MdV2DiscoveryRcmd discoveryRcmd, int position) {
        // The placeholder shows while loading and the error drawable replaces it if the load
        // fails.
        Glide.with(act)
                .load(discoveryRcmd.getImg())
                .transform(new RoundedCornersTransformation(act, 10))
                .placeholder(R.drawable.ic_imge_load_before)
                .error(R.drawable.ic_imge_load_fail)
                .into(mImage);
        mTitle.setText(discoveryRcmd.getTitle());
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump type must be non-null, since switching on a null String throws
                // NullPointerException. The item captured at bind time is used for every tap.
                switch (discoveryRcmd.getJump_type()){
                    case "1":
                        AcV2SimpleWeb.startWeb(act,act.getResources().getString(R.string.string_text_fragment_ancemtlist_announcement),discoveryRcmd.getJump_url());
                        break;
                    case "2":
                        AcV2GameApp.launch(act,discoveryRcmd.getJump_id());

                        break;
                }
            }
        });
    }

}
