/*
 * Binds one wish-pool list row: a crown for positions 0 to 2, the game name, a rounded logo and a
 * details link. When `mTag` is 0, the status sets the description, tags and assist button. Any
 * other `mTag` shows only the release-time text when an `uptime` is present. A logged-in tap on
 * the assist button sends an add-wish request; on success it raises the item's count, sets status
 * 3 and refreshes the button and count if the holder still shows that item.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.activity.v2.AcV2GameAppDefault;
import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2VowPool;
import com.solterix.spring.beta.common.c_view.LabelLayout;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.service.api.WishApi;
import com.solterix.spring.ui.view.RoundedCornersTransformation;
import com.solterix.spring.util.AssistCountHelper;
import com.solterix.spring.util.TimeUtils;

public class HdV2VowPool extends BaseHolder2<MdV2VowPool> {

    Button assistBtn;
    TextView descTv;

    private TextView nameTv;
    private TextView detailsTv;
    private ImageView crownIv;
    private ImageView gameIv;
    private LabelLayout tagLayout;
    /**
     * Row type from the constructor; only 0 selects the status-based layout.
     */
    private int mTag;
    /**
     * Last item bound here; the async success callback compares it because the holder may have
     * been rebound while the request was running.
     */
    private MdV2VowPool boundItem;

    public  HdV2VowPool(View view,int type) {
        super(view);
        mTag = type;
    }

    @Override
    protected void init(View view) {

        nameTv = view.findViewById(R.id.tv_vow_pool_list_name);
        detailsTv = view.findViewById(R.id.tv_vow_pool_list_details);
        descTv = view.findViewById(R.id.tv_vow_pool_list_des);
        assistBtn = view.findViewById(R.id.btn_vow_pool_list_assist);
        gameIv = view.findViewById(R.id.iv_vow_pool_list_game);
        crownIv = view.findViewById(R.id.iv_vow_pool_list_crown);
        tagLayout = view.findViewById(R.id.label_vow_pool_list);

    }

    @Override
    protected void set(final Activity activity, ItemAdapter adapter, final MdV2VowPool item, int pos) {
        boundItem = item;
        if (item != null) {
            // Rows are recycled, so every position sets the crown or hides it; positions past 2
            // get none.
            if (pos == 0) {
                crownIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_vow_pool_crown_big));
                crownIv.setVisibility(View.VISIBLE);
            } else if (pos == 1) {
                crownIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_vow_pool_crown_silver_big));
                crownIv.setVisibility(View.VISIBLE);
            } else if (pos == 2) {
                crownIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_vow_pool_crown_coppery_big));
                crownIv.setVisibility(View.VISIBLE);
            } else {
                crownIv.setVisibility(View.GONE);
            }

            nameTv.setText(item.getGame_name());
            // The logo shows a default image on error or a null source, with corners rounded by a
            // radius of 6 given to `RoundedCornersTransformation`.
            Glide.with(activity).load(item.getLogo())
                    .error(R.drawable.btn_game_default_big_2x).fallback(R.drawable.btn_game_default_big_2x)
                    .transform(new BitmapTransformation[]{new RoundedCornersTransformation(activity, 6)})
                    .into(gameIv);

            if(mTag == 0) {
                // Status 1 shows the count and a blue assist button. Status 2 shows the release
                // time and tags instead of the button, but only when `uptime` is set. Status 3
                // shows the count and a gray button with the "has assist" text. Other statuses
                // leave these views as the last bind left them.
                if (item.getStatus() == 1) {
                    descTv.setTextColor(activity.getResources().getColor(R.color.text_c_999999));
                    AssistCountHelper.getInstance().showAssistCount(activity, item.getAssist_count(), descTv);
                    assistBtn.setText(activity.getResources().getString(R.string.vow_pool_wish_assist));
                    assistBtn.setBackground(activity.getResources().getDrawable(R.drawable.bg_v2_button_gradient_blue));
                    assistBtn.setVisibility(View.VISIBLE);
                    tagLayout.setVisibility(View.GONE);
                } else if (item.getStatus() == 2) {
                    if (item.getUptime() != null) {
                        // `uptime` is parsed as a long, formatted with `TimeUtils`, and followed
                        // by the coming-soon string.
                        descTv.setText(TimeUtils.formatTime(Long.parseLong(item.getUptime())) + activity.getResources().getString(R.string.vow_pool_wish_assist_coming_soon));
                        tagLayout.setLabels(item.getGame_tag());
                        assistBtn.setVisibility(View.GONE);
                        tagLayout.setVisibility(View.VISIBLE);
                    }
                } else if (item.getStatus() == 3) {
                    descTv.setTextColor(activity.getResources().getColor(R.color.text_c_999999));
                    AssistCountHelper.getInstance().showAssistCount(activity, item.getAssist_count(), descTv);
                    assistBtn.setText(activity.getResources().getString(R.string.vow_pool_wish_has_assist));
                    assistBtn.setBackground(activity.getResources().getDrawable(R.drawable.bg_v2_button_gradient_gray));
                    assistBtn.setVisibility(View.VISIBLE);
                    tagLayout.setVisibility(View.GONE);
                }
                // Installed for every status when `mTag` is 0, even where the button is hidden.
                assistBtn.setOnClickListener(v -> {
                    // When logged out, the tap only opens the login screen for a result with
                    // request code 0.
                    if(!AccountDelegate.isLoggedIn()){
                        AcV2Login.startForResult(activity,Integer.valueOf(0));
                        return;
                    }
                    // Whether to send the request is decided by comparing the button text to the
                    // assist string, so only rows showing the status-1 label send it.
                    if (assistBtn.getText().toString().equals(activity.getResources().getString(R.string.vow_pool_wish_assist)))
                        WishApi.addWish(item.getGame_id(), new HttpCallback3() {
                            @Override
                            public void onFailure(Exception exception, int statusCode, String statusMessage) {
                                super.onFailure(exception, statusCode, statusMessage);
                                ToastUtils.show(activity, statusMessage.toString());
                            }

                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                ToastUtils.show(activity, activity.getResources().getString(R.string.home_page_vow_support_success));
                                // The count is stored as a string: it is parsed, increased by one
                                // and turned back into a string, e.g. "12" → "13".
                                String assistCount = Integer.parseInt(item.getAssist_count()) + 1 + "";
                                item.setAssist_count(assistCount);
                                item.setStatus(3);
                                // The item is updated in any case, so a later bind shows the new
                                // state; the views change only if this holder still shows the same
                                // item.
                                if (boundItem != item) {
                                    return;
                                }
                                assistBtn.setText(activity.getResources().getString(R.string.vow_pool_wish_has_assist));
                                assistBtn.setBackground(activity.getResources().getDrawable(R.drawable.bg_v2_button_gradient_gray));
                                AssistCountHelper.getInstance().showAssistCount(activity, assistCount, descTv);
                            }
                        });
                });
            }else{
                // Outside type 0 the description and button change only when `uptime` is present.
                if (item.getUptime() != null) {
                    descTv.setText(TimeUtils.formatTime(Long.parseLong(item.getUptime())) + activity.getResources().getString(R.string.vow_pool_wish_assist_coming_soon));
                    assistBtn.setVisibility(View.GONE);
                }
            }


            // Opens the game page for this row's game id.
            detailsTv.setOnClickListener(v -> {
                AcV2GameAppDefault.start(activity, item.getGame_id());
            });

        }
    }


}
