/*
 * Binds one finished-download history row. It shows the game's name, icon, recommendation text and
 * formatted size, and makes the top button either launch the app (package installed) or send a
 * refresh broadcast and install the downloaded file if it exists. The bottom button opens a delete
 * confirmation. Confirming removes the download URL from two JSON lists kept in the download
 * cache, removes the task from the download manager and removes the adapter row. When the host is
 * the download-management activity, it also lowers that activity's history count or switches it to
 * the empty state. A download-hub operator is created in init, registered for the bound bean in
 * set and removed in onStop.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okserver.download.DownloadInfo;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcV2DiscoveryDownManage;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.dialog.DeleteTaskDialog;
import com.solterix.spring.beta.biz.fragment.v2.DiscoveryFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnDownloadstate;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoveryDownHis;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.chub.DownloadHub;
import com.solterix.spring.beta.content.chub.DownloadTask;
import com.solterix.spring.beta.content.chub.Operation;
import com.solterix.spring.beta.content.chub.Operator;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.download.DownloadManager;
import com.solterix.spring.util.ApkUtils;
import com.solterix.spring.util.GlobalState;

import java.io.File;

/**
 * The listener callback is left empty, so hub events cause no UI change in this row.
 */
public class HdV2DiscoveryDownHistorys extends BaseHolder2<MdV2DiscoveryDownHis>
        implements Operator.OperatingListener<BnV2GameAppBrief, DownloadTask>{
    /**
     * Kept between taps; a new dialog is built whenever none exists or the previous one is no
     * longer showing.
     */
    private DeleteTaskDialog mDgV2DownDelete;
    private ImageView mImageIcon;
    private TextView mGameName;
    private TextView mDownloaddesc;
    private TextView mDownloadsize;
    private TextView mButtonTop;
    private TextView mButtonBottom;

    private Gson gson;
    /**
     * Created lazily by whichever click path first needs to send the refresh broadcast.
     */
    private LocalBroadcastManager mIocalBroadcastManager;
    private View mMate_line;

    public HdV2DiscoveryDownHistorys(View itemView) {
        super(itemView);
    }

    @Override
    public void onOperating(BnV2GameAppBrief bnV2GameAppBrief, DownloadTask downloadTask, Operation operation) {

    }
    @Override
    protected void init(View findView) {
        mGameName = findView.findViewById(R.id.gameName);
        mDownloaddesc = findView.findViewById(R.id.download_desc);
        mImageIcon= findView.findViewById(R.id.imgGameIcon);
        mButtonTop = findView.findViewById(R.id.buttonTop);
        mDownloadsize = findView.findViewById(R.id.download_size);
        mButtonBottom= findView.findViewById(R.id.buttonBottom);
        mMate_line= findView.findViewById(R.id.mate_line);
        // One operator per holder, bound to this listener; set() registers the current bean's
        // download URL with it.
        mDownOperator = DownloadHub.getInstance().createOperator(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Null only if init never ran; removing the registration stops hub callbacks for a stopped
        // holder.
        if (null != mDownOperator) {
            mDownOperator.removeOperator();
        }
    }

    private DownloadHub.DownloadOperation mDownOperator;
    @Override
    protected void set(final  Activity act, final  ItemAdapter adapter,final MdV2DiscoveryDownHis mdV2DiscoveryDownHis, final  int position) {
        final BnV2GameAppBrief bean = mdV2DiscoveryDownHis.getBean();
        final DownloadInfo downloadInfo = mdV2DiscoveryDownHis.getDownloadInfo();

        // These defaults replace listeners left from an earlier binding of this recycled view.
        // When the bean is non-null, the top listener is replaced below in both branches and the
        // bottom one only in the installed branch.
        mButtonTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        } );
        mButtonBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name goes into a shared global before the dialog opens.
                GlobalState.value = bean.getPkgname();
                showDeleteDg(act, new Runnable() {
                    @Override
                    public void run() {
                        // position is captured at bind time, so the row removed is the index this
                        // holder had when last set.
                        adapter.removeItem(position);
                    }
                }, bean.getDownload_url());
            }
        });

        if (null != bean ) {
            // The separator line is hidden on the first row only.
            if (position == 0) {
                mMate_line.setVisibility(View.INVISIBLE);
            }else{
                mMate_line.setVisibility(View.VISIBLE);
            }
            mGameName.setText(bean.getGame_name());
            Glide.with(act).load(bean.getIcon_url()).into( mImageIcon);

            mDownloaddesc.setText(bean.getRecommend());
            // Size text is set only when both the raw size and its formatted form are non-null;
            // otherwise the view keeps whatever it last showed.
            if(bean.getSize() !=null && CommonUtils.formatFileSize(bean.getSize())!=null) {
                mDownloadsize.setText(CommonUtils.formatFileSize(bean.getSize()) + "");
            }
            // The installed check picks launch or install. Label, background and text color are
            // set in each branch because the recycled view may still carry the other branch's
            // look.
            if (ApkUtils.isInstalled(act, bean.getPkgname())) {
                mButtonTop.setText(act.getResources().getString(R.string.string_text_view_cvv3gamedowncpt_start));
                mButtonTop.setBackgroundResource(R.drawable.bg_v2_button_round_border_blue_hollow);
                mButtonTop.setTextColor(Color.WHITE);
                mButtonTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApkUtils.launchApp(act, bean.getPkgname());
                    }
                });
                mButtonBottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalState.value = bean.getPkgname();
                        showDeleteDg(act, new Runnable() {
                            @Override
                            public void run() {
                                adapter.removeItem(position);
                            }
                        }, bean.getDownload_url());
                    }
                });
            } else {
                mButtonTop.setText(act.getResources().getString(R.string.string_text_holder_hdv2discoverydownhistory_installgame));
                mButtonTop.setTextColor(Color.parseColor("#2DA5FF"));
                mButtonTop.setBackgroundResource(R.drawable.bg_v2_button_round_border_blue2_hollow);
                mButtonTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The refresh broadcast is sent before the file check, so it goes out even
                        // when no file exists to install.
                        if (mIocalBroadcastManager == null) {
                            mIocalBroadcastManager = LocalBroadcastManager.getInstance(act);
                        }
                        Intent intent = new Intent(DiscoveryFragment.DOWNLOAD_ACTION);
                        intent.putExtra("isRefresh", "1");
                        mIocalBroadcastManager.sendBroadcast(intent);
                        // The downloaded file's path comes from the download info; installation is
                        // attempted only when a file exists at that path.
                        String path = downloadInfo.d();
                        File file = new File(path);
                        if (file.exists()) {
                            ApkUtils.installApk(act, file);
                        }
                    }
                });
            }
            // Registers this holder under the bean's download URL, replacing nothing else in this
            // method.
            mDownOperator.register(bean.getDownload_url(), bean);
        }
    }


    /**
     * bannerCode is the download URL, the key removed from both cached lists and from the download
     * manager.
     */
    private void showDeleteDg(final  Activity act, final Runnable runnable, final String bannerCode) {


        // A fresh dialog, whose listeners capture this call's runnable and URL, is built unless
        // the previous one is still visible. The show guard below keeps a second tap from stacking
        // a second dialog.
        if(mDgV2DownDelete==null || !mDgV2DownDelete.isShowing()) {

            mDgV2DownDelete=new DeleteTaskDialog(act);
            mDgV2DownDelete.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    gson = new Gson();
                    String mDownhistoryid = CacheFactory.getDownloadCache().getDownHistory();
                    String mDownlookhistoryid = CacheFactory.getDownloadCache().getDownLookHistory();

                    // Each cache string is parsed into a BnDownloadstate, the URL is removed from
                    // its list, and the JSON is written back. Removing a URL that is absent leaves
                    // that list unchanged.
                    BnDownloadstate mBnDownloadstate = gson.fromJson(mDownhistoryid, BnDownloadstate.class);
                    BnDownloadstate mBnDownloadlookstate = gson.fromJson(mDownlookhistoryid, BnDownloadstate.class);
                    mBnDownloadstate.getList().remove(bannerCode);
                    mBnDownloadlookstate.getList().remove(bannerCode);
                    mDownhistoryid = gson.toJson(mBnDownloadstate);
                    mDownlookhistoryid = gson.toJson(mBnDownloadlookstate);
                    CacheFactory.getDownloadCache().setDownHistory(mDownhistoryid);
                    CacheFactory.getDownloadCache().setDownLookHistory(mDownlookhistoryid);
                    // The download task for this URL is dropped after both cached lists are
                    // updated.
                    DownloadManager.getInstance().removeTask(bannerCode);
                    if (null != mDownOperator) {
                        mDownOperator.resumeTask();
                    }
                    // Removes the adapter row captured at bind time.
                    if (null != runnable) {
                        runnable.run();
                    }

                            /*
                             * 立即让数据源刷新
                             */
                    if (mIocalBroadcastManager == null) {
                        mIocalBroadcastManager = LocalBroadcastManager.getInstance(act);
                    }
                    Intent intent = new Intent(DiscoveryFragment.DOWNLOAD_ACTION);
                    intent.putExtra("isRefresh", "1");
                    mIocalBroadcastManager.sendBroadcast(intent);

                    // For the download-management activity, the history count drops by one. A
                    // count of 1 switches it to the empty state; otherwise, for example, 3 sets
                    // both height and count to 2. Height is set before count, so both calls read
                    // the old count.
                    if(AcV2DiscoveryDownManage.class.isInstance(act)) {
                        AcV2DiscoveryDownManage bindings = (AcV2DiscoveryDownManage) act;
                        if(bindings.getHistoryCount()-1==0){
                            bindings.setHasHistory(false);
                            bindings.updateEmptyState();
                        }else {
                            bindings.setHistoryHeight(bindings.getHistoryCount()-1);
                            bindings.setHistoryCount(bindings.getHistoryCount()-1);
                        }

                    }
                }
            }).setCancelable(true);
        }

        if (!mDgV2DownDelete.isShowing()) {
            mDgV2DownDelete.show();
        }

    }

}
