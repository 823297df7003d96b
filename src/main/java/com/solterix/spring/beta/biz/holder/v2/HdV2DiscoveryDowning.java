/*
 * Binds one in-progress download row and keeps it updated from download-hub events. set() fills
 * name and icon, binds the download component to the game's URL and package, registers this holder
 * with the hub operator and wires a delete link. onOperating receives each task's state and byte
 * counts and rewrites the size text as total/downloaded. When a task reaches the finished state,
 * its download URL is appended once to the download-history JSON list stored in the cache. onStart
 * re-registers the last bound item and syncs the component, while onStop removes the registration
 * and releases the component.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.solterix.spring.beta.biz.mdata.bean.BnDownloadstate;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoveryDowning;
import com.solterix.spring.beta.biz.view.CvV3GameDownCpt;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.chub.DownloadHub;
import com.solterix.spring.beta.content.chub.DownloadTask;
import com.solterix.spring.beta.content.chub.Operation;
import com.solterix.spring.beta.content.chub.Operator;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.util.GlobalState;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页Tab 下载列表
 * <p/>
 */

public class HdV2DiscoveryDowning extends BaseHolder2<MdV2DiscoveryDowning> implements Operator.OperatingListener<
        BnV2GameAppBrief, DownloadTask> {


    private ImageView mGameIcon;
    private TextView mTv_gamename;
    TextView mTv_gamesize;
    TextView mTv_gamedescribe;
    TextView mTv_delete;
    private DownloadHub.DownloadOperation mDownOperator;
    private CvV3GameDownCpt mDownloadComponent;
    /**
     * Last bound item; set() compares against it by reference and onStart uses it to re-register.
     */
    private MdV2DiscoveryDowning mCurItem;

    View mMate_line;

    DeleteTaskDialog dgV2DownDelete;

    /**
     * Parsed history lists, replaced by each finished-state parse.
     */
    private BnDownloadstate mBnDownloadstate;
    private BnDownloadstate mBnDownloadlookstate;

    private String mDownhistoryid;
    private String mDownlookhistoryid;
    private Gson mGson;

    public HdV2DiscoveryDowning(View itemView) {
        super(itemView);
    }

    @Override
    protected void init(View findView) {
        mDownloadComponent = findView.findViewById(R.id.downloadComponent);
        mGameIcon = findView.findViewById(R.id.imgGameIcon);
        mTv_gamename = findView.findViewById(R.id.tv_gamename);
        mTv_gamesize = findView.findViewById(R.id.tv_gamesize);
        mTv_gamedescribe = findView.findViewById(R.id.tv_gamedescribe);
        mTv_delete = findView.findViewById(R.id.tv_delete);
        mMate_line = findView.findViewById(R.id.mate_line);
        mDownOperator = DownloadHub.getInstance().createOperator(this);
    }

    @Override
    public boolean attachable() {
        return true;
    }


    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onOperating(BnV2GameAppBrief bnV2GameAppBrief, DownloadTask bean, Operation operation) {
        // Events without a game bean are ignored.
        if (null == bnV2GameAppBrief) {
            return;
        }
        // The description is cleared first, so a state not listed in the switch leaves it blank.
        mTv_gamedescribe.setText("");
        if (bean != null) {

            switch (bean.getState()) {
                case DOWNING:
                    mTv_gamedescribe.setText("");
                    break;

                case WAITING:
                    mTv_gamedescribe.setText("");
                    break;
                case PAUSE:
                    mTv_gamedescribe.setText("");
                    break;
                case EXCEPTION:
                    mTv_gamedescribe.setText("");
                    break;
                case DOWN_ED:
                    mTv_gamedescribe.setText("");
                    // A finished download reloads both cache strings and records the URL in the
                    // history list.
                    mDownhistoryid = CacheFactory.getDownloadCache().getDownHistory();
                    mDownlookhistoryid = CacheFactory.getDownloadCache().getDownLookHistory();
                    if(mGson == null){
                        mGson = new Gson();
                    }
                    // These defaults are overwritten by the fromJson calls just below.
                    if (mBnDownloadstate == null) {
                        mBnDownloadstate = new BnDownloadstate();
                    }
                    if (mBnDownloadlookstate == null) {
                        mBnDownloadlookstate = new BnDownloadstate();
                    }
                    // Gson returns null for null input, which is why the null-string branch below
                    // builds a fresh one-item list.
                    mBnDownloadstate = mGson.fromJson(mDownhistoryid, BnDownloadstate.class);
                    mBnDownloadlookstate = mGson.fromJson(mDownlookhistoryid, BnDownloadstate.class);
                    // When a history string exists, the URL is added only if isexitid reports it
                    // absent. An existing entry leaves the switch early, skipping the write but
                    // still updating progress. For example, list [a, b] with URL b writes nothing,
                    // while URL c gives [a, b, c].
                    if (mDownhistoryid != null) {
                        if (isexitid(bnV2GameAppBrief.getDownload_url(), mBnDownloadstate.getList()) == 1) {
                            break;
                        } else {
                            mBnDownloadstate.getList().add(bnV2GameAppBrief.getDownload_url());
                        }
                    } else {
                        ArrayList<String> mList = new ArrayList<String>();
                        mList.add(bnV2GameAppBrief.getDownload_url());
                        mBnDownloadstate = new BnDownloadstate();
                        mBnDownloadstate.setList(mList);

                    }
                    // Only the history list is serialized and stored here.
                    mDownhistoryid = mGson.toJson(mBnDownloadstate);

                    CacheFactory.getDownloadCache().setDownHistory(mDownhistoryid);
                    break;
                case INTERVENTION:
                    if (bean.hasTotalBytes()) {
                        mTv_gamedescribe.setText("");
                    }
                    break;
            }
            // Runs for every non-null task, whatever its state, including after the early break
            // above.
            setProgress(bean.getProgress(), bean.getTotalBytes(), bean.getDownloadedBytes());
        }

    }

    /**
     * Linear scan that returns 1 when id equals an element and 0 otherwise. id must be non-null
     * because equals is called on it.
     */
    private int isexitid(String id, List<String> bnDownloadstate) {
        for (int i = 0; i < bnDownloadstate.size(); i++) {
            if (id.equals(bnDownloadstate.get(i))) {
                return 1;
            }
        }
        return 0;
    }

    @SuppressLint("")
    private void setProgress(float progress, long totalBytes, long current) {
        mTv_gamesize.setText(
                CommonUtils.formatFileSize(totalBytes) + "/"
                        + CommonUtils.formatFileSize(current));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Before the first set() there is no item to re-register.
        if (mCurItem != null) {
            mDownOperator.register(mCurItem.getBean().getDownload_url(), mCurItem.getBean());
            mDownloadComponent.syncState();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mDownOperator) {
            mDownOperator.removeOperator();
        }
        // Releases the component so it stops tracking while the holder is stopped.
        if (null != mDownloadComponent) {
            mDownloadComponent.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void set(final Activity act, final ItemAdapter adapter, MdV2DiscoveryDowning downing, final int position) {

        // only rebind when a different item is bound
        boolean isSameItem = false;
        // Binding continues only when a different item object arrives. Passing the same instance
        // again records it and returns, leaving the views as they are. isSameItem is true exactly
        // when the items differ.
        if (mCurItem != downing) {
            isSameItem = true;
        }
        mCurItem = downing;
        if (!isSameItem)
            return;

        DownloadInfo downloadInfoproxy = downing.getDownloadInfo();
        final BnV2GameAppBrief bean = downing.getBean();
        // When hasNull rejects the bean, binding stops after mCurItem has already been updated.
        if (CommonUtils.hasNull(bean))
            return;
        mTv_gamename.setText(bean.getGame_name());
        Glide.with(act).load(bean.getIcon_url()).into( mGameIcon);

        mTv_gamedescribe.setText("");
        mTv_gamesize.setTextColor(act.getResources().getColor(R.color.text_c_999999));
        mDownloadComponent.setmIsDowing(1);
        mDownloadComponent.bind(act, bean.getDownload_url(), bean, bean.getPkgname());
        mTv_delete.setVisibility(View.VISIBLE);
        mTv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The package name goes into a shared global before the dialog opens.
                GlobalState.value = bean.getPkgname();
                HdV2DiscoveryDowning.this.showDeleteDg(act, new Runnable() {
                    @Override
                    public void run() {
                        // position is captured at bind time, so this removes the index the row had
                        // when last set.
                        adapter.removeItem(position);
                    }
                });
            }
        });
        // Registers under the same URL the download component was bound to, so hub events for it
        // reach onOperating.
        mDownOperator.register(bean.getDownload_url(), bean);

        // The separator line is hidden on the first row only.
        if (position == 0) {
            mMate_line.setVisibility(View.INVISIBLE);
        } else {
            mMate_line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog is built once and kept. The positive listener is reattached on every show, so it
     * captures the latest runnable and context rather than those of the first tap.
     */
    private void showDeleteDg(final Context context, final Runnable runnable) {

        if (dgV2DownDelete == null) {
            DeleteTaskDialog mDgV2DownDelete = new DeleteTaskDialog(context);
            mDgV2DownDelete.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).setCancelable(true);
            dgV2DownDelete = mDgV2DownDelete;
        }

        if (!dgV2DownDelete.isShowing()) {
            dgV2DownDelete.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The operator's resumeTask runs before the dialog closes and the row is
                    // removed.
                    if (null != mDownOperator) {
                        mDownOperator.resumeTask();
                    }
                    dialog.dismiss();
                    if (null != runnable) {
                        runnable.run();
                    }
                    // For the download-management activity, the downloading count drops by one. A
                    // count of 1 switches it to the empty state; otherwise, for example, 4 sets
                    // both height and count to 3. Height is set before count, so both calls read
                    // the old count.
                    if (AcV2DiscoveryDownManage.class.isInstance(context)) {
                        AcV2DiscoveryDownManage bindings = (AcV2DiscoveryDownManage) context;
                        if (bindings.getDowningCount() - 1 == 0) {
                            bindings.setHasDowning(false);
                            bindings.updateEmptyState();
                        } else {
                            bindings.setDowningHeight(bindings.getDowningCount() - 1);
                            bindings.setDowningCount(bindings.getDowningCount() - 1);
                        }

                    }

                }
            });
            dgV2DownDelete.show();
        }

    }

}
