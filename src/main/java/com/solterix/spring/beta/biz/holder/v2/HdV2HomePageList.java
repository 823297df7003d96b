/*
 * Binds one home-page game row. It fills in the name, a rounded logo, label tags, an optional tag
 * image and an SVIP badge, then picks one of two layouts by the item's type. Type 1 shows the
 * version-update time, the labels and a task-rate card that opens a popup. Other types hide those
 * widgets and show either a time with a coming-soon string (gtype 5) or a fixed no-update text. A
 * row tap or a label check sends users who are not logged in to AcV2Login; otherwise it calls the
 * optional start listener and opens AcV2FavChannelList.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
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
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.ui.view.RoundedCornersTransformation;
import com.solterix.spring.util.TimeUtils;

/**
 * 描述：首页游戏列表Holder
 */

public class HdV2HomePageList extends BaseHolder2<MdV2HomePageList> {


    /**游戏名称*/
    TextView nameTv;
    /**游戏简介*/
    TextView detailsTv;
    /**版本更新时间*/
    TextView calendarTv;
    /**任务完成率*/
    CardView rateCv;
    /**任务完成率*/
    TextView rateTv;
    /**游戏标签*/
    LabelLayout labelLayout;

    /**
     * SVIP badge; set shows or hides it on every bind.
     */
    TextView svipTv;
    ImageView gameIv;
    ImageView calendarIv;
    ImageView tagIv;


    /**
     * Optional callback that runs just before AcV2FavChannelList is opened; when it is null, the
     * row only navigates.
     */
    HdV2GameSearch.OnStartClickListener startClickListener;


    /**
     * The click lambdas read this field when the click happens, not when the row is bound, so
     * setting it later also affects rows that are already bound.
     */
    public void setStartClickListener(HdV2GameSearch.OnStartClickListener startClickListener) {
        this.startClickListener = startClickListener;
    }

    public HdV2HomePageList(View itemView) {
        super(itemView);
    }

    @Override
    protected void init(View view) {
        nameTv = view.findViewById(R.id.tv_home_page_list_name);
        detailsTv = view.findViewById(R.id.tv_home_page_list_details);
        calendarTv = view.findViewById(R.id.tv_home_page_list_calendar);
        rateCv = view.findViewById(R.id.cv_home_page_list_task_cover);
        rateTv = view.findViewById(R.id.tv_home_page_list_rate);
        svipTv = view.findViewById(R.id.tv_home_page_list_svip_tag);
        gameIv = view.findViewById(R.id.iv_home_page_list_game);
        calendarIv = view.findViewById(R.id.iv_home_page_list_calendar);
        tagIv = view.findViewById(R.id.iv_home_page_list_tag);
        labelLayout = view.findViewById(R.id.label_homepage_list);
    }

    @Override
    protected void set(Activity act, ItemAdapter adapter,final MdV2HomePageList item, int position) {
        // A null item returns before any widget changes, so the row keeps whatever the previous
        // bind put there.
        if (item == null) {
            return;
        }
        nameTv.setText(item.getGame_name());
        // The same default drawable is the placeholder and the error image, so a failed logo load
        // still shows an icon.
        Glide.with(act)
                .load(item.getLogo())
                .placeholder(R.drawable.btn_game_default_big_2x)
                .error(R.drawable.btn_game_default_big_2x)
                .transform(new BitmapTransformation[]{new RoundedCornersTransformation(act, 6)})
                .into(gameIv);

        labelLayout.setLabels(item.getGame_tag());
        // The title value is loaded as an image source. A null or empty title hides the tag image,
        // so a recycled row does not keep the old image.
        if (!CommonUtils.isNullOrEmpty(item.getTitle())){
            Glide.with(act)
                    .load(item.getTitle())
                    .into(tagIv);
            tagIv.setVisibility(View.VISIBLE);
        }else {
            tagIv.setVisibility(View.GONE);
        }

        // Visibility is set in both branches because a recycled row would otherwise keep the
        // previous item's badge state.
        if (item.is_svip()) {
            svipTv.setVisibility(View.VISIBLE);
        } else {
            svipTv.setVisibility(View.GONE);
        }

        if (item.getType() == 1) {
            // version_uptime must be a decimal long. If it is not, Long.parseLong throws
            // NumberFormatException before the rest of this branch runs.
            final String s = TimeUtils.formatVersionTime(Long.parseLong(item.getVersion_uptime()));
            calendarTv.setText(s + act.getResources().getString(R.string.home_page_list_game_version_update));
            calendarIv.setVisibility(View.VISIBLE);
            labelLayout.setVisibility(View.VISIBLE);
            rateCv.setVisibility(View.VISIBLE);
            // The rate shows "--" and the card is disabled when the rate is null, the literal
            // "null", empty, or below 80. For example, "75" gives "--", while "85" gives "85%"
            // with the card enabled. A non-numeric rate makes Integer.valueOf throw.
            if (item.getTask_rate() == null
                    || item.getTask_rate().equals("null")
                    || item.getTask_rate().length() <= 0
                    || Integer.valueOf(item.getTask_rate()) < 80) {
                rateTv.setText("--");
                rateCv.setEnabled(false);
            } else {
                rateTv.setText(item.getTask_rate() + "%");
                rateCv.setEnabled(true);
            }
            // The row listener is reassigned on every bind so the lambda captures this item rather
            // than the one a recycled view last showed.
            getRootView().setOnClickListener(view -> {
                if (!AccountDelegate.isLoggedIn()) {
                    AcV2Login.start(act, 0);
                } else {
                    if (startClickListener != null) {
                        startClickListener.onStartClickListener(item.getGame_name(), item.is_svip());
                    }
                    AcV2FavChannelList.startForResult(act, "-1", item.getGame_id());
                }
            });
            // Each tap builds a new TaskRatePopup for this game and anchors it below the rate
            // card, offset by a dimension resource.
            rateCv.setOnClickListener(view -> {
                TaskRatePopup taskRatePopup = new TaskRatePopup(act, item.getGame_id());
                taskRatePopup.setWidth((int) act.getResources().getDimension(R.dimen.x508));
                taskRatePopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                taskRatePopup.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.pop_taskrate_bg));
                //设置显示的位置 Gravity.END
                PopupWindowCompat.showAsDropDown(taskRatePopup, rateCv, (int) act.getResources().getDimension(R.dimen.x22), 0, Gravity.END);
            });
        } else {
            // Rows that are not type 1 hide the calendar icon, the labels and the rate card.
            calendarIv.setVisibility(View.GONE);
            labelLayout.setVisibility(View.GONE);
            rateCv.setVisibility(View.GONE);
            if (item.getGtype() == 5) {//心愿池
                // uptime must also parse as a long; the formatted time is followed by the
                // coming-soon string.
                String s = TimeUtils.formatTime(Long.parseLong(item.getUptime()))+act.getResources().getString(R.string.vow_pool_wish_assist_coming_soon);
                calendarTv.setText(s);
            } else {
                calendarTv.setText(act.getResources().getString(R.string.home_page_list_game_version_update_none));
            }
            getRootView().setOnClickListener(view -> {
                if (!AccountDelegate.isLoggedIn()) {
                    AcV2Login.start(act, 0);
                } else {
                    if (startClickListener != null) {
                        startClickListener.onStartClickListener(item.getGame_name(), item.is_svip());
                    }
                    AcV2FavChannelList.startForResult(act, "-1", item.getGame_id());
                }
            });
        }
        // The details text opens AcV2GameAppDefault for this game without the login check used by
        // the row and the labels.
        detailsTv.setOnClickListener((view) -> {
            AcV2GameAppDefault.start(act, item.getGame_id());
        });

        // Checking or unchecking any label runs the same login-or-navigate path as a row tap. The
        // label text and checked state are ignored.
        labelLayout.setOnCheckChangedListener(new LabelLayout.LabelCheckListener() {
            @Override
            public void onCheckChanged(String data, boolean isChecked) {
                if (!AccountDelegate.isLoggedIn()) {
                    AcV2Login.start(act, 0);
                } else {
                    if (startClickListener != null) {
                        startClickListener.onStartClickListener(item.getGame_name(), item.is_svip());
                    }
                    AcV2FavChannelList.startForResult(act, "-1", item.getGame_id());
                }
            }

            // Going over the label layout's check limit does nothing.
            public void onBeyondMaxCheckCount() {
            }
        });
    }
}
