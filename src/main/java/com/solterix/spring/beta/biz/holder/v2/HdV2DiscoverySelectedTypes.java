/*
 * Fills a horizontal container with category buttons fetched from the server. set requests a new
 * category list only when it receives a different item object. The callback then clears the
 * container and adds one icon-and-text button per non-null category, each a fifth of the screen
 * width less side padding. A tap opens the category's detail screen, and five known category names
 * also fire a tracking call as their button is added.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.activity.v2.AcV2DiscoverySelectedTypeDesc;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameCategory;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoverySelectedTypes;
import com.solterix.spring.beta.biz.view.CvDrawableText;
import com.solterix.spring.beta.common.c_view.CvLayouts;
import com.solterix.spring.beta.network.http.JsonCallback;
import com.solterix.spring.beta.service.api.CategoryApi;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.spring.util.DensityUtil;

import java.util.List;

public class HdV2DiscoverySelectedTypes extends BaseHolder2<MdV2DiscoverySelectedTypes> {

    private LinearLayout mContainer;
    /**
     * Compared by reference, so rebinding the same object skips the fetch, while an equal but new
     * object triggers one.
     */
    private MdV2DiscoverySelectedTypes mCurItem;

    public HdV2DiscoverySelectedTypes(View rootView) {
        super(rootView);
    }

    @Override
    protected void init(View rootView) {
        mContainer = rootView.findViewById(R.id.layout_game_type);
    }

    @Override
    protected void set(Activity act, ItemAdapter adapter, MdV2DiscoverySelectedTypes item, int position) {
        boolean newTypeList = false;
        if (this.mCurItem != item)
            newTypeList = true;

        this.mCurItem = item;

        if (newTypeList)
            CategoryApi.getCategoryList(new JsonCallback<BnV2GameCategory>(BnV2GameCategory.class) {

                @Override
                public void onFailure(Exception e, int errorCode, String message) {

                }

                @Override
                public void onHandledSuccess(List<BnV2GameCategory> list) {
                    // Clearing first keeps a refetch from appending a second set of buttons.
                    mContainer.removeAllViews();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    act.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

                    int strokePx = DensityUtil.dpToPx(act, 10);

                    int mH = DensityUtil.dpToPx(act, 48);
                    // Integer arithmetic throughout: at 1080 px wide and 10 dp equal to 30 px,
                    // each button is (1080 - 60) / 5 = 204 px wide.
                    int mW = (int) ((outMetrics.widthPixels - strokePx * 2) / 5);

                    int default_text_color = Color.parseColor("#222222");
                    if (list != null)
                        for (int i = 0; i < list.size(); i++) {
                            BnV2GameCategory category = list.get(i);
                            // Null entries are skipped and get no button, tracking or listener.
                            if (category == null)continue;
                            CvDrawableText tv = new CvDrawableText(act, 2, mW, mH, 0);
                            tv.setTextColor(default_text_color);
                            tv.setText(category.name);
                            tv.loadIcon(category.icon, R.drawable.btn_game_default_big_2x);
                            LinearLayout.LayoutParams params = CvLayouts.createLinearParams(1, 1);
                            tv.setLayoutParams(params);
                            mContainer.addView(tv);

                            // 添加之后再添加埋点
                            switch (category.name) {

                                // The tracking calls fire on each rebuild of the list, not on a
                                // tap, and names outside these five fire none.
                                case "角色扮演": {
                                    UT.DiscoverTrack.clickClassRoleplay();
                                }
                                break;
                                case "回合制": {
                                    UT.DiscoverTrack.clickClassTurnbased();
                                }
                                break;
                                case "卡牌类":
                                    UT.DiscoverTrack.clickClassCard();
                                    break;
                                case "策略塔防":
                                    UT.DiscoverTrack.clickClassStrategy();
                                    break;
                                case "动作竞技":
                                    UT.DiscoverTrack.clickClassAction();
                                    break;
                            }

                            // Each lambda captures its own category, so a tap opens that
                            // category's id and name.
                            tv.setOnClickListener(view -> AcV2DiscoverySelectedTypeDesc.start(act, category.category_id, category.name));
                        }
                }

            });

    }
}
