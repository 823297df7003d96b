/*
 * Binds one search-result game row from an MdV2HomePageList item and wires its taps. set first
 * fills the shared parts (labels, name, rounded logo, SVIP tag) and hides the optional views. A
 * switch on the item's type then shows what that type needs: a version date and task rate for 1, a
 * tag image and upcoming or no-update text for 2, an upcoming date for 3, and an assist count with
 * a gold or gray button for 0 and 4. Tap handlers read the type when tapped, so a successful
 * assist that sets the type to 4 also changes what later taps do. boundItem lets the asynchronous
 * assist callback skip updating a row that now shows another item.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcV2FavChannelList;
import com.solterix.spring.beta.biz.activity.v2.AcV2GameAppDefault;
import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.dialog.TaskRatePopup;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2HomePageList;
import com.solterix.spring.beta.common.c_view.LabelLayout;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.service.api.WishApi;
import com.solterix.spring.ui.view.RoundedCornersTransformation;
import com.solterix.spring.util.AssistCountHelper;
import com.solterix.spring.util.TimeUtils;

/**
 * 游戏搜索Holder
 */

public class HdV2GameSearch extends BaseHolder2<MdV2HomePageList> {
    TextView nameTv, detailsTv, descTv;//游戏名称//详情//游戏描述
    TextView svipTv, rateTv;//Svip标签//任务完成率
    ImageView tagIv, gameIv, calendarIv;//游戏标签//游戏图标//游戏月历
    CardView rateCv;//任务完成率
    LabelLayout tagLayout;


    public HdV2GameSearch(View itemView) {
        super(itemView);
    }

    @Override
    protected void init(View container) {
        // set uses these fields without null checks, so every id looked up here must exist in the
        // row layout.
        nameTv = container.findViewById(R.id.tv_home_page_list_name);
        detailsTv = (TextView) container.findViewById(R.id.tv_home_page_list_details);
        descTv = (TextView) container.findViewById(R.id.tv_home_page_list_calendar);
        rateCv = container.findViewById(R.id.cv_home_page_list_task_cover);
        svipTv = container.findViewById(R.id.tv_home_page_list_svip_tag);
        rateTv = (TextView) container.findViewById(R.id.tv_home_page_list_rate);
        startBtn = container.findViewById(R.id.btn_home_page_list_start);
        gameIv = (ImageView) container.findViewById(R.id.iv_home_page_list_game);
        calendarIv = (ImageView) container.findViewById(R.id.iv_home_page_list_calendar);
        tagIv = container.findViewById(R.id.iv_home_page_list_tag);
        tagLayout = container.findViewById(R.id.label_homepage_list);
    }

    Button startBtn;
    /**
     * Optional callback for root taps on type 1 and 2 rows. It stays null until
     * setStartClickListener is called, and the tap handler checks for null.
     */
    OnStartClickListener startClickListener;
    /**
     * The item most recently passed to set, including null. The assist success callback compares
     * it by identity with the item it captured, to tell whether this holder still shows that item.
     */
    MdV2HomePageList boundItem;

    @Override
    protected void set(final Activity act, ItemAdapter adapter, final MdV2HomePageList item, int position) {
        Resources r = act.getResources();
        boundItem = item;
        if (item != null) {
            tagLayout.setLabels(item.getGame_tag());
            nameTv.setText(item.getGame_name());
            Glide.with(act)
                    .load(item.getLogo())
                    .error(R.drawable.btn_game_default_big_2x)
                    .fallback(R.drawable.btn_game_default_big_2x)
                    .transform(new BitmapTransformation[]{new RoundedCornersTransformation(act, 6)})
                    .into(gameIv);
            // Holders are reused, so each bind starts with the optional views hidden and the
            // switch turns back on only those its type needs; a type 0 row reused for a type 2 row
            // loses its button.
            rateCv.setVisibility(View.GONE);
            tagIv.setVisibility(View.GONE);
            calendarIv.setVisibility(View.GONE);
            startBtn.setVisibility(View.GONE);
            if (item.is_svip()) {
                svipTv.setVisibility(View.VISIBLE);
            } else {
                svipTv.setVisibility(View.GONE);
            }
            // No case matches types other than 0 to 4, and such rows keep the description, text
            // colour and label layout visibility left by the previous bind.
            switch (item.getType()) {
                case 1:
                    if (!CommonUtils.isNullOrEmpty(item.getTitle())) {
                        Glide.with(act).load(item.getTitle()).into(tagIv);
                    }
                    // version_uptime must be a numeric string, since Long.parseLong throws
                    // NumberFormatException for null or non-numeric text and the bind stops there.
                    String times = TimeUtils.formatVersionTime(
                            Long.parseLong(item.getVersion_uptime()));
                    descTv.setText(
                            times +
                                    act.getResources().getString(R.string.home_page_list_game_version_update));
                    descTv.setTextColor(act.getResources().getColor(R.color.text_c_999999));
                    // The rate shows only when it parses to 80 or more: "85" gives "85%" and an
                    // enabled card, while "70", an empty string or the text "null" give "--" and a
                    // disabled card. Non-numeric text passes the earlier checks and makes
                    // Integer.valueOf throw.
                    if (item.getTask_rate() != null && !item.getTask_rate().equals("null") && item.getTask_rate().length() > 0
                            && Integer.valueOf(item.getTask_rate()) >= 80) {
                        rateTv.setText(item.getTask_rate() + "%");
                        rateCv.setEnabled(true);
                    } else {
                        rateTv.setText("--");
                        rateCv.setEnabled(false);
                    }
                    calendarIv.setVisibility(View.VISIBLE);
                    rateCv.setVisibility(View.VISIBLE);
                    tagIv.setVisibility(View.VISIBLE);
                    tagLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    if (!CommonUtils.isNullOrEmpty(item.getTitle())) {
                        Glide.with(act).load(item.getTitle()).into(tagIv);
                    }
                    descTv.setTextColor(act.getResources().getColor(R.color.text_c_999999));
                    // Only gtype 5 parses uptime and puts it before the coming-soon text; other
                    // gtypes get the fixed no-update string.
                    if (item.getGtype() == 5) {
                        String times1 = TimeUtils.formatTime(Long.parseLong(item.getUptime()));
                        descTv.setText(times1 + act.getResources().getString(R.string.vow_pool_wish_assist_coming_soon));
                    } else {
                        descTv.setText(
                                act.getResources().getString(R.string.home_page_list_game_version_update_none));
                    }
                    tagIv.setVisibility(View.VISIBLE);
                    tagLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    // When uptime is null the description keeps whatever text the holder showed
                    // before.
                    if (item.getUptime() != null) {
                        String times2 = TimeUtils.formatTime(Long.parseLong(item.getUptime()));
                        descTv.setText(
                                times2 + act.getResources().getString(R.string.vow_pool_wish_assist_coming_soon));
                    }
                    startBtn.setVisibility(View.GONE);
                    tagLayout.setVisibility(View.VISIBLE);
                    break;
                case 0:
                case 4:
                    tagLayout.setVisibility(View.GONE);
                    descTv.setTextColor(act.getResources().getColor(R.color.text_c_999999));
                    AssistCountHelper.getInstance().showAssistCount(act, item.getAssist_count(), descTv);

                    // Type 0 gets the vow_pool_wish_assist label on gold, type 4 the
                    // vow_pool_wish_has_assist label on gray. Setting the click listener below
                    // makes the button clickable again after an earlier success turned that off.
                    startBtn.setText(item.getType() == 0 ? r.getString(R.string.vow_pool_wish_assist) : act.getResources().getString(R.string.vow_pool_wish_has_assist));
                    startBtn.setVisibility(View.VISIBLE);
                    startBtn.setTextColor(act.getResources().getColor(R.color.white));
                    startBtn.setBackground(item.getType() == 4
                            ? r.getDrawable(R.drawable.bg_v2_button_gradient_gray)
                            : r.getDrawable(R.drawable.bg_v2_button_gradient_gold));
                    break;
            }


            //助力
            startBtn.setOnClickListener(view -> {
                // The type is read at tap time, so only rows still of type 0 send a request; after
                // a success sets type 4, further taps do nothing. Logged-out users go to login and
                // no wish is sent.
                if (item.getType() == 0) {
                    if (!AccountDelegate.isLoggedIn()) {//没登录
                        AcV2Login.start(act, 0);
                    } else {
                        // The request is asynchronous, and the callback captures item and act, so
                        // it can run after this holder has been bound to another item.
                        WishApi.addWish(item.getGame_id(), new HttpCallback3() {
                            @Override
                            public void onFailure(Exception e, int errCode, String errMsg) {
                                super.onFailure(e, errCode, errMsg);
                                ToastUtils.show(act, errMsg.toString());
                            }

                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                ToastUtils.show(act, act.getResources().getString(R.string.home_page_vow_support_success));
                                // The count is kept as old value plus one, for example "12"
                                // becomes "13". parseInt throws if the count is not numeric.
                                String assist_count = (Integer.parseInt(item.getAssist_count()) + 1) + "";
                                // The item object itself is updated, so a later set with this same
                                // object shows the new count and the type 4 button.
                                item.setAssist_count(assist_count);
                                item.setType(4);
                                // When the holder now shows a different item only the data
                                // changes, so the other row's views are left alone.
                                if (boundItem != item) {
                                    return;
                                }
                                // On success, if this holder still shows the item, the button
                                // switches to the assisted look and stops taking clicks, without
                                // rebinding the row.
                                startBtn.setText(act.getResources().getString(R.string.vow_pool_wish_has_assist));
                                startBtn.setBackground(act.getResources().getDrawable(R.drawable.bg_v2_button_gradient_gray));
                                startBtn.setClickable(false);
                                AssistCountHelper.getInstance().showAssistCount(act, assist_count, descTv);
                            }
                        });
                    }
                }
            });

            //任务完成率
            rateCv.setOnClickListener(view -> {
                // A new popup for the item's game is built on every tap, with width from the x508
                // dimension and height wrapping its content.
                TaskRatePopup popup = new TaskRatePopup(act, item.getGame_id());
                popup.setWidth((int) act.getResources().getDimension(R.dimen.x508));
                popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                popup.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.pop_taskrate_bg));
                // Shows the popup below the rate card, aligned to its end edge and shifted
                // sideways by the x22 dimension.
                PopupWindowCompat.showAsDropDown(popup, rateCv, (int) act.getResources().getDimension(R.dimen.x22), 0, Gravity.END);
            });
            /*
             *列表标签点击
             */
            tagLayout.setOnCheckChangedListener(new LabelLayout.LabelCheckListener() {
                @Override
                public void onCheckChanged(String label, boolean isChecked) {
                    // Any label change, checked or unchecked, opens the same game page; the label
                    // text and check state are not used.
                    AcV2GameAppDefault.start(act, item.getGame_id());
                }

                @Override
                public void onBeyondMaxCheckCount() {

                }
            });

            //详情
            detailsTv.setOnClickListener(view -> {
                AcV2GameAppDefault.start(act, item.getGame_id());
            });

            getRootView().setOnClickListener(view -> {
                // As with the assist button, the type is read at tap time and only types 1 and 2
                // respond. Logged-out users go to login; otherwise the optional callback gets the
                // name and SVIP flag before the favourite channel list opens for a result with
                // "-1" and the game id.
                switch (item.getType()) {
                    case 1:
                    case 2:
                        if (!AccountDelegate.isLoggedIn()) {//没登录
                            AcV2Login.start(act, 0);
                        } else {
                            if (startClickListener != null) {
                                startClickListener.onStartClickListener(item.getGame_name(), item.is_svip());
                            }
                            AcV2FavChannelList.startForResult(act, "-1", item.getGame_id());
                        }
                        break;
                    default:
                        //无回调
                        break;
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void setStartClickListener(OnStartClickListener startClickListener) {
        this.startClickListener = startClickListener;
    }

    /**
     * Receives the game name and SVIP flag when a logged-in user taps a type 1 or 2 row.
     */
    public interface OnStartClickListener {
        void onStartClickListener(String gameName, boolean isSvip);
    }
}
