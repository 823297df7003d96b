/*
 * Binds a game row with its icon, name, recommendation text, formatted size and a download
 * component. Tapping the row opens the game page by item id, and the download component's extra
 * action starts the stream demo for the game and channel ids. The views are looked up once in
 * init, and set refreshes them and all listeners on every bind. genExtraClickListener builds a
 * listener that checks the network type before starting the demo, reading the activity through the
 * weak reference that set stores. onDestroy releases the download component.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solterix.spring.AppContext;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.activity.stream2.AcGameStreamDemo2;
import com.solterix.spring.beta.biz.activity.v2.AcV2GameApp;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoverySelectedStore;
import com.solterix.spring.beta.biz.view.CvV3GameDownCpt;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.util.DialogUtils;
import com.solterix.spring.util.DeviceInfo;
import com.solterix.spring.util.NetworkUtils;

import java.lang.ref.WeakReference;

public class HdV2DiscoverySelectedStore extends BaseHolder2<MdV2DiscoverySelectedStore> {

    TextView mTv_gamesize;
    private ImageView mGameIcon;
    private TextView mTv_gamename;
    TextView mTv_gamedescribe;
    CvV3GameDownCpt mDownloadComponent;


    /**
     * Null until set runs, so any listener that reads it must fire only after a bind; the weak
     * hold lets the activity be collected.
     */
    private WeakReference<Activity> mActRef;

    public HdV2DiscoverySelectedStore(View rootView) {
        super(rootView);
    }

    private void findViews(View rootView) {
        mDownloadComponent = ((CvV3GameDownCpt) rootView.findViewById(R.id.downloadComponent));
        mGameIcon = rootView.findViewById(R.id.imgGameIcon);
        mTv_gamename = rootView.findViewById(R.id.tv_gamename);
        mTv_gamesize = rootView.findViewById(R.id.tv_gamesize);
        mTv_gamedescribe = rootView.findViewById(R.id.tv_gamedescribe);
    }

    /**
     * The returned listener targets the given item's game and channel ids, and the activity is
     * read afresh on each tap.
     */
    private View.OnClickListener genExtraClickListener(final MdV2DiscoverySelectedStore item) {
        return new View.OnClickListener() {

            // Rechecks the reference because it may run later from the dialog callback, after the
            // activity has gone.
            private void launchDemo() {
                if (mActRef.get() == null)
                    return;
                AcGameStreamDemo2.start(mActRef.get(), item.getGame_id(), item.getChannel_id());
            }

            @Override
            public void onClick(View v) {
                if (mActRef.get() == null)
                    return;
                Activity act = mActRef.get();
                DeviceInfo.getStoredImei();
                // Type 1 launches with no prompt, and any value other than 0 to 3 does nothing.
                int netType = NetworkUtils.getNetworkType();
                switch (netType) {
                    case 0: { // 无网络
                        AppContext.showToast(act.getResources().getString(R.string.string_toast_holder_hdv2discoveryselectedstore_nonet));
                    }
                    break;
                    case 2:
                    case 3: { // 非WiFi网络，先弹窗确认
                        // Only the confirm button launches; the other button gets a null listener.
                        DialogUtils.newConfirmDialog(act,
                                act.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_warmtip),
                                act.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_nowifi)
                                , act.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_enter),
                                act.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_back),
                                (dialog, which) -> launchDemo(),
                                null).show();
                    }
                    break;
                    case 1: {
                        launchDemo();
                    }
                    break;
                    default:
                }
            }
        };
    }


    @Override
    protected void init(View rootView) {
        findViews(rootView);
    }

    @Override
    public void onDestroy() {
        // The component comes from findViews, so this guards a holder whose init has not run.
        if (mDownloadComponent != null) {
            mDownloadComponent.release();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void set(final Activity act, ItemAdapter adapter, MdV2DiscoverySelectedStore item, int position) {
        // Refreshed on every bind, since a recycled holder can be bound from a different activity.
        mActRef = new WeakReference<>(act);
        // The same default drawable shows while loading and when the load fails.
        Glide.with(act).load(item.getIcon_url())
                .placeholder(R.drawable.btn_game_default_big_2x)
                .error(R.drawable.btn_game_default_big_2x)// 指定默认展位图
                .into(mGameIcon);
        mTv_gamename.setText(item.getGame_name());
        mTv_gamedescribe.setText(item.getRecommend());
        mTv_gamesize.setText("大小 " + CommonUtils.formatFileSize(item.getSize()));
        // The colour is set on every bind so a recycled view always shows the same grey.
        mTv_gamesize.setTextColor(Color.parseColor("#666666"));
        mDownloadComponent.bind(act, item.getDownload_url(), item, item.getPkgname());
        // This path starts the demo directly, without the network-type check in
        // genExtraClickListener.
        mDownloadComponent.setExtraListener(v -> AcGameStreamDemo2.start(act, item.getGame_id(), item.getChannel_id()));
        // Uses item.getId() for the game page, while the demo uses getGame_id() and
        // getChannel_id().
        getRootView().setOnClickListener(v -> AcV2GameApp.launch(act, item.getId()));
    }

}
