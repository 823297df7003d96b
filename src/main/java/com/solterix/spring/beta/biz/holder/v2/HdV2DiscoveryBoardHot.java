/*
 * Fills a three-slot hot-game board. init looks up the three groups of icon, name, description,
 * size and download views, then requests the rank list once from CategoryApi. A successful reply
 * fills the slots from the first three entries, and a failure leaves them as inflated. set is
 * empty, so the content does not depend on the bound item. onStart and onStop resync and release
 * the three download components.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoveryBoardhots;
import com.solterix.spring.beta.biz.view.CvV3GameDownCpt;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.network.http.JsonCallback;
import com.solterix.spring.beta.service.api.CategoryApi;

import java.util.List;

public class HdV2DiscoveryBoardHot extends BaseHolder2<MdV2DiscoveryBoardhots> {
    /**
     * Unsuffixed fields show rank entry 0, the "two" fields entry 1, and the "three" fields entry
     * 2.
     */
    private ImageView mImgGameIcon;
    private ImageView mImgGameIconTwo;
    private ImageView mImgGameIconThree;
    private TextView mTv_gamename;
    private TextView mTv_gamedescribe;
    private TextView mTv_gamesize;

    private TextView mTv_gamenametwo;
    private TextView mTv_gamedescribetwo;
    private TextView mTv_gamesizetwo;

    private TextView mTv_gamenamethree;
    private TextView mTv_gamedescribethree;
    private TextView mTv_gamesizethree;


    private LinearLayout mLl_hotgame;
    private CvV3GameDownCpt mDownloadComponent;
    private CvV3GameDownCpt mDownloadComponenttwo;
    private CvV3GameDownCpt mDownloadComponentthree;

    public HdV2DiscoveryBoardHot(View itemView) {
        super(itemView);
    }


    @Override
    protected void init(View itemView) {
        mImgGameIcon = itemView.findViewById(R.id.imgGameIcon);
        mImgGameIconTwo = itemView.findViewById(R.id.imgGameIcontwo);
        mImgGameIconThree = itemView.findViewById(R.id.imgGameIconthree);

        mTv_gamename = itemView.findViewById(R.id.tv_gamename);
        mTv_gamenametwo = itemView.findViewById(R.id.tv_gamenametwo);
        mTv_gamenamethree = itemView.findViewById(R.id.tv_gamenamethree);

        mTv_gamedescribe = itemView.findViewById(R.id.tv_gamedescribe);
        mTv_gamedescribetwo = itemView.findViewById(R.id.tv_gamedescribetwo);
        mTv_gamedescribethree = itemView.findViewById(R.id.tv_gamedescribethree);

        mTv_gamesize = itemView.findViewById(R.id.tv_gamesize);
        mTv_gamesizetwo = itemView.findViewById(R.id.tv_gamesizetwo);
        mTv_gamesizethree = itemView.findViewById(R.id.tv_gamesizethree);

        mDownloadComponent = itemView.findViewById(R.id.downloadComponent);
        mDownloadComponenttwo = itemView.findViewById(R.id.downloadComponenttwo);
        mDownloadComponentthree = itemView.findViewById(R.id.downloadComponentthree);

        mLl_hotgame = itemView.findViewById(R.id.ll_hotgame);

        // The request runs once per holder creation, not per bind. The itemView context must be an
        // Activity or the cast throws.
        loadHotdata((Activity) itemView.getContext());
    }

    private void loadHotdata(final Activity act) {
        CategoryApi.getRankList(new JsonCallback<BnV2GameAppBrief>(BnV2GameAppBrief.class) {

            @Override
            public void onHandledSuccess(List<BnV2GameAppBrief> l) {
                // The success list goes straight to setHotdata on the activity captured at init.
                setHotdata(act,l);
            }

            @Override
            public void onFailure(Exception e, int i, String m) {


            }
        });
    }

    /**
     * list must not be null. With fewer than three entries nothing is set, so a two-entry list
     * leaves all three slots untouched. With five entries only indexes 0 to 2 are used.
     */
    private void setHotdata(Activity act, List<BnV2GameAppBrief> list) {

        if (list.size() >= 3) {
            BnV2GameAppBrief hotgame = list.get(0);
            BnV2GameAppBrief hotgametwo = list.get(1);
            BnV2GameAppBrief hotgamethree = list.get(2);
            Glide.with(act).load(hotgame.getIcon_url()).into(mImgGameIcon);
            Glide.with(act).load(hotgametwo.getIcon_url()).into(mImgGameIconTwo);
            Glide.with(act).load(hotgamethree.getIcon_url()).into(mImgGameIconThree);

            mTv_gamename.setText(hotgame.getGame_name());
            mTv_gamenametwo.setText(hotgametwo.getGame_name());
            mTv_gamenamethree.setText(hotgamethree.getGame_name());

            mTv_gamedescribe.setText(hotgame.getRecommend());
            mTv_gamedescribetwo.setText(hotgametwo.getRecommend());
            mTv_gamedescribethree.setText(hotgamethree.getRecommend());

            // The label is the literal prefix followed by CommonUtils.formatFileSize of the
            // entry's size.
            mTv_gamesize.setText("大小" + CommonUtils.formatFileSize(hotgame.getSize()));
            mTv_gamesizetwo.setText("大小" + CommonUtils.formatFileSize(hotgametwo.getSize()));
            mTv_gamesizethree.setText("大小" + CommonUtils.formatFileSize(hotgamethree.getSize()));

            // Each component is bound with its entry's download URL, the brief itself and its
            // package name.
            mDownloadComponent.bind(act, hotgame.getDownload_url(), hotgame, hotgame.getPkgname());
            mDownloadComponenttwo.bind(act, hotgametwo.getDownload_url(), hotgametwo, hotgametwo.getPkgname());
            mDownloadComponentthree.bind(act, hotgamethree.getDownload_url(), hotgamethree, hotgamethree.getPkgname());

        }

    }

    /**
     * Intentionally empty: content comes from the rank request made in init, not from the adapter
     * item.
     */
    @Override
    protected void set(Activity act, ItemAdapter itemAdapter, MdV2DiscoveryBoardhots item, int pos) {

    }

    /**
     * Each component is resynced on start. The null checks cover lifecycle calls that arrive
     * before init has found the views.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mDownloadComponent != null) {
            mDownloadComponent.syncState();
        }
        if (mDownloadComponenttwo != null) {
            mDownloadComponenttwo.syncState();
        }
        if (mDownloadComponentthree != null) {
            mDownloadComponentthree.syncState();
        }
    }

    /**
     * Each non-null component is released on stop, mirroring onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mDownloadComponent != null) {
            mDownloadComponent.release();
        }
        if (mDownloadComponenttwo != null) {
            mDownloadComponenttwo.release();
        }
        if (mDownloadComponentthree != null) {
            mDownloadComponentthree.release();
        }
    }
}
