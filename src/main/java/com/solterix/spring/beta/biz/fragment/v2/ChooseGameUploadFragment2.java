/*
 * Lists the launchable apps on the device, each matched by package name to the user's upload
 * records fetched from the server, and sorts them before handing them to the list. While the
 * fragment is resumed it watches upload state changes from GameUploader and shows a success notice
 * or an expired-task dialog on the UI thread. A load can mark one server record as stale.
 * Confirming the expired-task dialog sends that record's id back with status 0, then refreshes the
 * list.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solterix.spring.util.DensityUtil;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.dialog.EmptyDialog;
import com.solterix.spring.beta.biz.fragment.recycler.AnnotatedRecyclerFragment;
import com.solterix.spring.beta.biz.holder.v2.HdChooseGameUploadList;
import com.solterix.spring.beta.biz.mdata.model.v2.MdChooseGameUploadList;
import com.solterix.spring.beta.biz.mdata.model.v2.MdChooseGameUploadList.UpBean;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.SystemServices;
import com.solterix.spring.beta.content.annotations.FormedRecyclerAdapter;
import com.solterix.spring.beta.content.annotations.ViewHolder;
import com.solterix.spring.beta.content.simple.ColorDividerDecoration;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.network.http.HttpClient;
import com.solterix.spring.beta.network.http.HttpRequest;
import com.solterix.spring.beta.network.http.JsonCallback;
import com.solterix.spring.beta.service.api.GameInfoApi;
import com.solterix.spring.beta.service.biz.gameupload.GameUpInfo;
import com.solterix.spring.beta.service.biz.gameupload.GameUpState;
import com.solterix.spring.beta.service.biz.gameupload.GameUploader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@FormedRecyclerAdapter(
        @ViewHolder(holder = HdChooseGameUploadList.class, layoutId = R.layout.item_choose_game_upload_list)
)
public class ChooseGameUploadFragment2 extends AnnotatedRecyclerFragment implements Observer {

    /**
     * Set only in onLoadPage, to the last server record with status 0 whose package is not among
     * the listed apps. A later load that finds no such record does not clear it, so an older value
     * can remain.
     */
    private UpBean staleUpBean;

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Shows the expired-upload dialog. Its positive button cancels the task
     * of staleUpBean. Nothing is shown when getActivity() is null.
     */
    private void showExpiredTaskDialog() {
        if (getActivity() == null) return;
        ChooseGameUploadFragment2 vw = this;
        EmptyDialog.create(getActivity())
                .setTitle("温馨提示")
                .setMessage("您的上传任务已失效，请确认取消任务后重新上传\n" +
                        "点击“确认取消”，取消原任务，点击“返回”隐藏对话框")
                .setPositiveButton("取消", (dialog, which) -> vw.cancelUploadTask(dialog, which))
                .setNegativeButton("返回", (a, b) -> dismissDialog(a, b))
                .show();
    }

    /**
     * Shows the upload-succeeded notice. Nothing is shown when getActivity() is null.
     */
    private void showUploadSucceededDialog() {
        if (getActivity() == null) return;
        EmptyDialog.create(getActivity())
                .setTitle("应用上传成功")
                .setMessage("我们会在1-3个工作日审核，结果请留意消息中心")
                .setSingleButton("知道了", (a, b) -> dismissOnAcknowledge(a, b))
                .show();
    }

    /**
     * Positive-button handler of the expired-task dialog. onUploadStateChanged only shows that
     * dialog when staleUpBean is non-null, and this relies on that check.
     */
    private void cancelUploadTask(DialogInterface dialog, int which) {
        updateUpStatus(staleUpBean.getStatusId());
        dialog.dismiss();
    }

    private static void dismissOnAcknowledge(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Sends cid=upId and status=0 while a loading dialog is shown. Both callbacks dismiss the
     * dialog. Only success calls doRefresh to reload the list; failure shows the server message as
     * a toast instead.
     */
    private void updateUpStatus(int upId) {
        showLoadingDialog();
        HttpRequest request = HttpRequest.create("Ypaih/Usergames/V2/UpStatus").param("cid", upId).param("status", 0);
        HttpClient.send(request, new HttpCallback3() {
            @Override
            public void onFailure(Exception e, int code, String message) {
                System.out.println("woshishei#ppppx5 " + Thread.currentThread().getName() + " 任务失败");
                ToastUtils.show(getActivity(), message);
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess() {
                System.out.println("woshishei#ppppx5 " + Thread.currentThread().getName() + " 成功");
                dismissLoadingDialog();
                doRefresh();
            }
        });
    }

    @Override
    protected void onListReady(View selfView, RecyclerView listView, RecyclerView.LayoutManager layoutManager,
                               ItemAdapter adapter) {
        super.onListReady(selfView, listView, layoutManager, adapter);
        // The divider needs a Context to convert 77dp to pixels, so no divider is added while the
        // fragment is detached.
        if (getContext() != null) {
            int leftMargin = DensityUtil.dpToPx(getContext(), 77.0F);
            ColorDividerDecoration decoration = new ColorDividerDecoration(adapter, Color.parseColor("#ededed"), 1);
            decoration.setLeftMargin(leftMargin);
            listView.addItemDecoration(decoration);
        }
    }

    /**
     * Called through onChanged for each upload event. A null event is ignored.
     */
    public void onUploadStateChanged(GameUpInfo upInfo) {
        if (upInfo == null) return;
        GameUpState state = upInfo.getState();
        ChooseGameUploadFragment2 vw = this;
        Runnable run;
        switch (state) {
            case ERROR:
                // An ERROR leads to a dialog only for error code 100 and only when a stale record
                // exists; for example, code 100 with staleUpBean null does nothing. Every state
                // other than ERROR and DONE returns without action.
                if (upInfo.getError().getCode() != 100 || staleUpBean == null) return;
                run = () -> vw.showExpiredTaskDialog();
                break;
            case DONE:
                run = () -> vw.showUploadSucceededDialog();
                break;
            default:
                return;
        }
        // Both dialog paths end here, so the dialog is built through CommonUtils.runOnUiThread
        // whichever thread delivered the event.
        CommonUtils.runOnUiThread(run);
    }

    @Override
    protected void onLoadPage(int page, int cid, boolean isRefresh) {
        final Activity activity = getActivity();
        if (activity == null) return;
        showLoadingView();
        GameInfoApi.getMyGames(new JsonCallback<MdChooseGameUploadList.UpBean>(MdChooseGameUploadList.UpBean.class) {

            @Override
            public void onFailure(Exception e, int code, String message) {
                if (message != null) {
                    ToastUtils.show(getContext(), message);
                }
                hideLoadingView();
            }

            @Override
            public void onHandledSuccess(List<MdChooseGameUploadList.UpBean> upBeen) {
                hideLoadingView();
                if (getActivity() == null) return;
                // Keyed by package name, so when two records share a package the later one in the
                // response wins. Null records are skipped.
                Map<String, UpBean> beanMap = new HashMap<>();
                for (UpBean upBean : upBeen) {
                    if (upBean != null) beanMap.put(upBean.getPackageName(), upBean);
                }
                List<MdChooseGameUploadList> gameList = new ArrayList<>();
                Set<String> packageNames = new HashSet<>();
                List<ResolveInfo> infoList = SystemServices.getLaunchableApps(activity);
                for (ResolveInfo packageInfo : infoList) {
                    // Fall back to sourceDir and skip entries without any source path
                    String sourceDir = packageInfo.activityInfo.applicationInfo.publicSourceDir;
                    // An app without a public source dir falls back to sourceDir, and one with
                    // neither is left out of the list and of packageNames.
                    if (sourceDir == null || sourceDir.length() == 0) {
                        sourceDir = packageInfo.activityInfo.applicationInfo.sourceDir;
                        if (sourceDir == null || sourceDir.length() == 0) continue;
                    }
                    MdChooseGameUploadList data = MdChooseGameUploadList.fromPackageInfo(activity.getPackageManager(), packageInfo);
                    if (data != null) {
                        // Apps with no matching record get a null bean. Only apps that
                        // fromPackageInfo turns into data reach packageNames, so an installed app
                        // it rejects can still make its record count as stale below.
                        data.setBean(beanMap.get(data.getPackageName()));
                        packageNames.add(data.getPackageName());
                        gameList.add(data);
                    }
                }
                for (UpBean upBean : upBeen) {
                    if (upBean == null || upBean.getStatus() != 0) continue;
                    if (packageNames.contains(upBean.getPackageName())) continue;
                    staleUpBean = upBean;
                }
                // Items that are in a status come first. Inside each group, larger APK files come
                // first: for a 30 MB and a 10 MB file, b minus a is negative when a is the 30 MB
                // file, so a sorts ahead.
                Collections.sort(gameList, (a, b) -> {
                    if (a.isInStatus() && !b.isInStatus()) return -1;
                    if (!a.isInStatus() && b.isInStatus()) return 1;
                    return (int) (b.getApkFile().length() - a.getApkFile().length());
                });
                setData(gameList, true);
            }
        });
    }

    @Override
    public void onChanged(Object gameUpInfo) {
        onUploadStateChanged((GameUpInfo) gameUpInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so upload dialogs appear only while the fragment
        // is in the foreground.
        GameUploader.getInstance().addGlobalStationWatcher(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        GameUploader.getInstance().removeGlobalObserver(this);
    }
}
