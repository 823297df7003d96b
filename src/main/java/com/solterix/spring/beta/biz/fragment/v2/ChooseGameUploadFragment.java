/*
 * Builds a list of the user's installed apps that can be uploaded for the device named by the
 * "DEVID" argument. loadGameList fetches the user's games from GameInfoApi. A background task then
 * keeps the launchable apps whose package names appear in a package-name list file and pairs each
 * with its server record. It sorts them and posts them to the adapter on the UI thread, followed
 * by a tips row. Between onStart and onStop the fragment observes GameUploader: a finished upload
 * shows a success dialog, and an expired task offers to reset the bean picked during loading and
 * then reload.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solterix.core.content.IoUtils;
import com.solterix.core.content.callback.StopCheck;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcChooseGameUploadList;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.dialog.EmptyDialog;
import com.solterix.spring.beta.biz.fragment.recycler.AnnotatedRecyclerFragment;
import com.solterix.spring.beta.biz.holder.v2.HdChooseGameUploadList;
import com.solterix.spring.beta.biz.holder.v2.HdChooseGameUploadLocalTips;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdChooseGameUploadList;
import com.solterix.spring.beta.biz.mdata.model.v2.MdChooseGameUploadLocalTips;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.RunnableTask;
import com.solterix.spring.beta.content.StorageDirs;
import com.solterix.spring.beta.content.SystemServices;
import com.solterix.spring.beta.content.annotations.FormedRecyclerAdapter;
import com.solterix.spring.beta.content.annotations.ViewHolder;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.network.http.HttpClient;
import com.solterix.spring.beta.network.http.HttpRequest;
import com.solterix.spring.beta.network.http.JsonCallback;
import com.solterix.spring.beta.service.api.GameInfoApi;
import com.solterix.spring.beta.service.biz.gameupload.GameUpInfo;
import com.solterix.spring.beta.service.biz.gameupload.GameUpState;
import com.solterix.spring.beta.service.biz.gameupload.GameUploader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers two row types: one holder for game entries and one for the trailing local-tips row.
 */
@FormedRecyclerAdapter(value = {@ViewHolder(holder = HdChooseGameUploadList.class, layoutId = R.layout.item_choose_game_upload_list), @ViewHolder(holder = HdChooseGameUploadLocalTips.class, layoutId = R.layout.item_choose_game_tips_upload_local)})
public class ChooseGameUploadFragment extends AnnotatedRecyclerFragment implements Observer<GameUpInfo> {
    public static final String TAG = "at";

    // Looked up through DeviceInfoDistributor from the DEVID argument.
    private BnV2Device device;
    // Read from the item_v2_device_location_top argument in onListReady; stays 0 until then.
    private int deviceLocationTop = 0;
    // Set during loading to the last server entry with status 0 whose package is not launchable
    // here; it is not reset when no entry qualifies, so it can keep a value from an earlier load.
    private MdChooseGameUploadList.UpBean selectedUpBean;

    // Handler for the negative button of the expired-task dialog.
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    // Loads the whole list. It fetches the user's games from the server,
    // then matches them against installed apps on a background task. It does nothing until
    // onListReady has resolved a device.
    private void loadGameList() {
        if (device == null) {
            return;
        }
        showLoadingDialog();
        // The typed callback hands a parsed list of UpBean records to onHandledSuccess.
        GameInfoApi.getMyGames(new JsonCallback<MdChooseGameUploadList.UpBean>(MdChooseGameUploadList.UpBean.class) {

            @Override
            public void onHandledSuccess(final List<MdChooseGameUploadList.UpBean> getList) {
                // Matching reads the package manager and files, so it runs as a RunnableTask;
                // every UI change it makes is posted back with runOnUiThread.
                RunnableTask.Companion.execute(() -> processUploadList(getList));
            }

            @Override
            public void onFailure(Exception e, int code, String message) {
                // Reports the failure to the base list, shows the server message when there is
                // one, and clears the loading dialog.
                onLoadError(true, -1);
                if (message != null) {
                    ToastUtils.show(getContext(), message);
                }
                dismissLoadingDialog();
            }

            private void processUploadList(List<MdChooseGameUploadList.UpBean> list) {
                loadLocalPackages(list);
            }

            private void loadLocalPackages(List<MdChooseGameUploadList.UpBean> list) {
                try {
                    Activity activity = getActivity();

                    List<ListItem> listItems = new ArrayList<>();

                    // With no activity the matching is skipped, so only the tips row, flagged as
                    // empty, is posted.
                    if (activity != null) {
                        // Maps package name to ResolveInfo for launchable apps that have an APK
                        // path; a package with several launcher entries keeps the last one.
                        HashMap<String, ResolveInfo> source = new HashMap<>();
                        for (ResolveInfo resolveInfo : SystemServices.getLaunchableApps(activity)) {
                            String apkPath = resolveInfo.activityInfo.applicationInfo.publicSourceDir;
                            // Falls back to sourceDir when publicSourceDir is missing or empty;
                            // apps with neither path are left out.
                            if (apkPath == null || apkPath.length() == 0) {
                                apkPath = resolveInfo.activityInfo.applicationInfo.sourceDir;
                            }
                            if (apkPath == null || apkPath.length() == 0) {
                                continue;
                            }
                            source.put(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo);
                        }
                        // Server records keyed by package name; a duplicate package name keeps the
                        // later record.
                        HashMap<String, MdChooseGameUploadList.UpBean> arrayMap = new HashMap<>();
                        for (MdChooseGameUploadList.UpBean mb : list) {
                            arrayMap.put(mb.getPackageName(), mb);
                        }
                        Set<String> pkPage = source.keySet();

                        // Example: for [A status 0 installed, B status 0 not installed, C status 1
                        // not installed], only B qualifies, so selectedUpBean becomes B.
                        for (MdChooseGameUploadList.UpBean mb : list) {
                            if (mb == null || mb.getStatus() != 0) {
                                continue;
                            }
                            if (!pkPage.contains(mb.getPackageName())) {
                                selectedUpBean = mb;
                            }
                        }
                        // Binds the lookup maps and the output list so that each value read from
                        // the package-name file goes through addInstalledPackage.
                        StopCheck<String> lineHandler = name -> addInstalledPackage(source, activity, arrayMap, listItems, name);
                        InputStream is = null;
                        // Files ending in ".pns" under the download dir's libPackNames folder are
                        // sorted oldest first, so the last element is the newest. The bundled
                        // "pns" asset is used when the folder is absent or holds no such files.
                        File dir = new File(StorageDirs.getDownloadDir() + "/libPackNames");
                        if (dir.exists() && dir.isDirectory()) {
                            File[] pnsFiles = dir.listFiles(pathname -> isPnsFile(pathname));
                            if (pnsFiles != null && pnsFiles.length > 0) {
                                Arrays.sort(pnsFiles, (lhs, rhs) -> compareFileModified(lhs, rhs));
                                is = new FileInputStream(pnsFiles[pnsFiles.length - 1]);
                            }
                        }
                        if (is == null) {
                            is = getActivity().getAssets().open("pns");
                        }

                        // Values reach lineHandler in file order, which fixes the insertion order
                        // before the sort below.
                        IoUtils.readText(is, lineHandler);
                        //                 加载本机中的游戏
                    }

                    //                加入提示文字
                    Collections.sort(listItems, (lhs, rhs) -> compareUploadItems(lhs, rhs));
                    // Sorting happens before the tips row is appended, so that row always ends the
                    // list and compareUploadItems only compares MdChooseGameUploadList entries,
                    // the only type addInstalledPackage adds.
                    List<ListItem> list2 = new ArrayList<>(listItems);
                    // The flag is true when no installed game matched.
                    list2.add(new MdChooseGameUploadLocalTips(list2.size() == 0));
                    postResultOnUi(list2);
                } catch (Exception e) {
                    // Any failure while matching or reading the file lands here; the adapter keeps
                    // its old data, and only a toast and the dialog dismissal are posted.
                    e.printStackTrace();
                    postLoadError();
                }
            }

            private void showDataErrorToast() {
                ToastUtils.show(getContext(), "数据错误");
                dismissLoadingDialog();
            }

            private void postLoadError() {
                CommonUtils.runOnUiThread(() -> showDataErrorToast());
            }

            private void applyResult(List<ListItem> list2) {
                setData(list2, true);
                dismissLoadingDialog();
            }

            private void postResultOnUi(List<ListItem> list2) {
                CommonUtils.runOnUiThread(() -> applyResult(list2));
            }

            // A name is added only if it is also a launchable app in source. fromPackageInfo
            // returning null drops the entry, and setBean receives null when the server list has
            // no record for that package.
            private boolean addInstalledPackage(HashMap<String, ResolveInfo> source, Activity activity, Map<String, MdChooseGameUploadList.UpBean> arrayMap,
                    List<ListItem> listItems, String name) {
                if (source.containsKey(name)) {
                    ResolveInfo resolveInfo = source.get(name);
                    MdChooseGameUploadList upload = MdChooseGameUploadList.fromPackageInfo(activity.getPackageManager(), resolveInfo);
                    if (upload != null) {
                        upload.setBean(arrayMap.get(upload.getPackageName()));

                        listItems.add(upload);
                    }
                }

                return false;
            }
        });
    }

    // Ascending by modification time, so after sorting the newest file is last.
    private static int compareFileModified(File lhs, File rhs) {
        return Long.compare(lhs.lastModified(), rhs.lastModified());
    }

    // Matches on the absolute path's suffix and rejects null entries.
    private static boolean isPnsFile(File pathname) {
        return pathname != null && pathname.getAbsolutePath().endsWith(".pns");
    }

    // Returns early when detached, because the dialog needs an activity.
    private void showUploadSuccessDialog() {
        if (getActivity() == null) {
            return;
        }
        EmptyDialog.create(getActivity()).setTitle("应用上传成功").setMessage("我们会在1-3个工作日审核，结果请留意消息中心").setSingleButton("知道了", (dialog, which) -> dismissSuccessDialog(dialog, which)).show();
    }

    private void showTaskExpiredDialog() {
        if (getActivity() == null) {
            return;
        }
        // Keeps an explicit reference to the fragment for the positive-button lambda.
        final ChooseGameUploadFragment self = this;
        EmptyDialog.create(getActivity()).setTitle("温馨提示").setMessage("您的上传任务已失效，请确认取消任务后重新上传\n点击“确认取消”，取消原任务，点击“返回”隐藏对话框")
                .setPositiveButton("取消", (dialog, which) -> self.cancelUploadTask(dialog, which)).setNegativeButton("返回", (dialog, which) -> dismissDialog(dialog, which)).show();
    }

    // Relies on selectedUpBean being non-null; onUploadStateChanged only opens this dialog when it
    // was set.
    private void cancelUploadTask(DialogInterface dialog, int which) {
        updateUploadStatus(selectedUpBean.getStatusId());
        dialog.dismiss();
    }

    // In-status entries sort before the others; within the same group, larger APK files come
    // first.
    private static int compareUploadItems(ListItem lhs, ListItem rhs) {
        if (((MdChooseGameUploadList) lhs).isInStatus() && !((MdChooseGameUploadList) rhs).isInStatus()) {
            return -1;
        }
        if (!((MdChooseGameUploadList) lhs).isInStatus() && ((MdChooseGameUploadList) rhs).isInStatus()) {
            return 1;
        }
        // Example: both not in status, lhs APK 10 MB and rhs 20 MB gives rhs minus lhs, which is
        // positive, so rhs comes before lhs.
        return (int) (((MdChooseGameUploadList) rhs).getApkFile().length() - ((MdChooseGameUploadList) lhs).getApkFile().length());
    }

    // The intent must be non-null; its extras become the arguments.
    public static ChooseGameUploadFragment newInstance3(Intent intent) {
        ChooseGameUploadFragment fragment = new ChooseGameUploadFragment();
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    private static void dismissSuccessDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    // Sends status 0 for the given cid. On success it dismisses the dialog and calls doRefresh; on
    // failure it shows the server message.
    private void updateUploadStatus(int statusId) {
        showLoadingDialog();
        HttpClient.send(HttpRequest.create("Ypaih/Usergames/V2/UpStatus").addParam("cid", statusId).addParam("status", 0), new HttpCallback3() {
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes only when both the request code and the result code are 101.
        if (requestCode == 101 && resultCode == 101) {
            doRefresh();
        }
    }

    @Override
    protected void onListReady(View contentView, RecyclerView listView, RecyclerView.LayoutManager layoutManager, ItemAdapter adapter) {
        // Runs before the context check, so load-more is off even when the method returns early.
        disableLoadMore();
        if (getContext() == null) {
            return;
        }
        // The device is resolved here, so the loads that loadGameList starts do nothing until this
        // point.
        device = DeviceInfoDistributor.getDevice(getStringArg("DEVID"));
        deviceLocationTop = getIntArg("item_v2_device_location_top");
    }

    // Observer callbacks may arrive off the UI thread, so dialogs are posted with runOnUiThread.
    // States other than DONE and ERROR are ignored.
    public void onUploadStateChanged(GameUpInfo gameUpInfo) {
        if (gameUpInfo == null) {
            return;
        }
        GameUpState gameUpState = gameUpInfo.getState();
        switch (gameUpState) {
            case DONE:
                final ChooseGameUploadFragment self = this;
                CommonUtils.runOnUiThread(() -> self.showUploadSuccessDialog());
                break;
            case ERROR:
                // Only error code 100 with a selected bean leads to the expired-task dialog; other
                // errors are ignored here.
                if (gameUpInfo.getError().getCode() == 100 && selectedUpBean != null) {
                    final ChooseGameUploadFragment self2 = this;
                    CommonUtils.runOnUiThread(() -> self2.showTaskExpiredDialog());
                }
        }
    }

    @Override
    protected void onLoadPage(int page, int pageSize, boolean ifDropRefresh) {
        // The page arguments are ignored; every load rebuilds the whole list.
        loadGameList();
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected boolean dispatchMessage(Message message) {
        switch (message.what) {
            case R.id.ev_item_v2_device_location_top:
                openUploadList();
                break;
        }
        return super.dispatchMessage(message);
    }

    public void openUploadList() {
        startActivity(new Intent(getActivity(), AcChooseGameUploadList.class));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onChanged(GameUpInfo gameUpInfo) {
        onUploadStateChanged(gameUpInfo);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so upload dialogs appear only while the
        // fragment is started.
        GameUploader.getInstance().addGlobalStationWatcher(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GameUploader.getInstance().removeGlobalObserver(this);

    }
}
