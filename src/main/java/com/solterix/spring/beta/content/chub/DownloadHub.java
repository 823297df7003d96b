/*
 * Routes game downloads through the shared hub and keeps one hub for the whole app. For each key,
 * createTask builds a GameDownloadTask whose own key is the game's download URL. That URL key is
 * used for DownloadManager lookups and for dispatch. A start first reports whatever
 * DownloadManager already holds, then starts the download, or holds it back when the network state
 * is DATA or NONE. DownloadManager callbacks become DownloadTask products that Task.report sends
 * back through the hub to the operators. As a YWifiMonitor listener, the hub pauses every download
 * on disconnect and shows a toast when the Wi-Fi state changes.
 */
package com.solterix.spring.beta.content.chub;

import com.lzy.okgo.a_2;
import com.lzy.okserver.download.DownloadInfo;
import com.solterix.spring.AppContext;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.YWifiMonitor;
import com.solterix.spring.beta.network.download.DownloadManager;
import com.solterix.spring.wxapi.UnknownDownloadException;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 	通用的下载模块
 */

public class DownloadHub extends ProductLineHub<String, BnV2GameAppBrief, DownloadTask> implements YWifiMonitor.ConnectionListener {
    /**
     * Source of operator ids: the first operator gets 1, the next 2, and so on, so ids stay
     * distinct across every createOperator call.
     */
    private AtomicLong idCounter = new AtomicLong(0);

    private DownloadHub() {
        super();
    }

    public static DownloadHub getInstance() {
        return DownloadHubHolder.INSTANCE;
    }

    /**
     * Each of the three DownloadManager callbacks is wrapped as a DownloadTask and reported under
     * selfId, which is the id of the operator that caused the start. Every operator on the key,
     * plus every global operator, sees the same progress.
     */
    private static void startDownload(final long selfId,
                                      final Task<String, BnV2GameAppBrief, DownloadTask> task,
                                      final BnV2GameAppBrief game,
                                      final String k, final String url) {
        DownloadManager.getInstance().addTask(k, game, a_2.a(url), new com.lzy.okserver.a.a() {
            @Override
            public void a(DownloadInfo progress) {
                task.report(selfId, DownloadTask.TaskFactory.newTask(game, progress));
            }

            @Override
            public void a(DownloadInfo progress, String msg, Exception exception) {
                // Gives newErrorTask a non-null exception even when the failure callback supplies
                // none.
                if (exception == null)
                    exception = new UnknownDownloadException("may be 404");
                task.report(selfId, DownloadTask.TaskFactory.newErrorTask(exception, CommonUtils.nullToEmpty(msg), game, progress));
            }

            @Override
            public void b(DownloadInfo progress) {
                task.report(selfId, DownloadTask.TaskFactory.newTask(game, progress));
            }
        });
    }

    /**
     * 注册网络状态监听
     */
    public static void registerWifiMonitor() {
        YWifiMonitor.getMonitor().addCallback(DownloadHub.getInstance());
    }

    /**
     * Raw Task type; only forwards to startDownload, for use as the deferred action below.
     */
    private static void resumeDownload(long selfId, Task task, BnV2GameAppBrief game, String key, String url) {
        startDownload(selfId, task, game, key, url);
    }

    private static void startWhenNetworkReady(Task<String, BnV2GameAppBrief, DownloadTask> task, BnV2GameAppBrief game, String key, String url, long selfId) {
        YWifiMonitor.CSTATE status = YWifiMonitor.getMonitor().getState();
        // On mobile data or with no connection, the task is paused and not started. Operators
        // instead get a product carrying a callback that starts the download when run, together
        // with the current DownloadManager record for the key.
        if (status == YWifiMonitor.CSTATE.DATA || status == YWifiMonitor.CSTATE.NONE) {
            task.pause(selfId);
            DownloadInfo progress = DownloadManager.getInstance().findTask(key);
            task.notifyHub(
                    selfId,
                    DownloadTask.TaskFactory.newInterposedTask(
                            () -> resumeDownload(selfId, task, game, key, url),
                            game,
                            progress,
                            null
                    )
            );
        } else {
            startDownload(selfId, task, game, key, url);
        }
    }

    @Override
    protected Task<String, BnV2GameAppBrief, DownloadTask> createTask(String s, BnV2GameAppBrief bnV2GameAppBrief) {
        Task<String, BnV2GameAppBrief, DownloadTask> task_child = null;

        Object[] items = {};
        if (CommonUtils.hasNull(items))
            return task_child;

        String downUrl = bnV2GameAppBrief.getDownload_url();
        // The download URL, not the hub key s, becomes the task's key, so lookups and dispatch for
        // this task use that URL.
        task_child = new GameDownloadTask(this, downUrl, bnV2GameAppBrief);
        return task_child;
    }

    public DownloadOperation createOperator(Operator.OperatingListener<BnV2GameAppBrief, DownloadTask> l) {
        return createOperator(l, null);
    }

    public DownloadOperation createOperator(final Operator.OperatingListener<BnV2GameAppBrief, DownloadTask> l, String description) {
        // Each operator takes the next counter value as its id. The anonymous subclass forwards
        // every dispatched product to l, and drops it when l is null.
        return new DownloadOperation(this, idCounter.incrementAndGet(), description) {
            @Override
            void operate(BnV2GameAppBrief bnV2GameAppBrief, DownloadTask downLoadTask, Operation op) {
                if (l != null) {
                    l.onOperating(bnV2GameAppBrief, downLoadTask, op);
                }
            }
        };
    }

    /**
     * Only the first non-null record whose k() equals 2 decides what happens. The loop stops after
     * it, so at most one toast appears per state change.
     */
    @Override
    public void onWifiStateChanged(YWifiMonitor.CSTATE status) {
        List<DownloadInfo> list = DownloadManager.getInstance().getTasks();
        if (CommonUtils.isEmpty(list))
            return;
        for (DownloadInfo task : list) {
            if (task == null)
                continue;

            if (task.k() == 2) {
                if (status == YWifiMonitor.CSTATE.DATA || status == YWifiMonitor.CSTATE.NONE) {
                    ToastUtils.show(AppContext.getInstance(), AppContext.getInstance().getResources().getString(R.string.string_toast_content_ypdownlinehub_downnowifi));
                    DownloadManager.getInstance().pauseAll();
                } else {
                    ToastUtils.show(AppContext.getInstance(),
                            AppContext.getInstance().getResources()
                                    .getString(R.string.string_toast_content_ypdownlinehub_downwifi));
                }
                break;
            }
        }
    }

    /**
     * Unlike a state change, a disconnect pauses all downloads without checking any record and
     * without a toast.
     */
    @Override
    public void onDisconnected() {
        DownloadManager.getInstance().pauseAll();
    }

    /**
     * One per key. Every action here ends by reporting the current DownloadManager state under the
     * acting operator's id.
     */
    private static class GameDownloadTask extends Task<String, BnV2GameAppBrief, DownloadTask> {
        GameDownloadTask(ProductLineHub hub, String s, BnV2GameAppBrief bnV2GameAppBrief) {
            super(hub, s, bnV2GameAppBrief);
        }

        /**
         * 对缓存中的内容直接进行分发
         */
        private boolean reportExisting(long selfId, BnV2GameAppBrief game, String key) {
            // An empty key reports a null product and returns true, which tells start not to begin
            // a download. Otherwise the record found for the key is wrapped and reported, and the
            // method returns false.
            if (CommonUtils.isAnyEmpty(key)) {
                report(selfId, null);
                return true;
            }

            DownloadInfo progress = DownloadManager.getInstance().findTask(key);
            DownloadTask process = DownloadTask.TaskFactory.newTask(game, progress);
            report(selfId, process);
            return false;
        }

        /**
         * With no data nothing is reported. Otherwise current state goes out first, so operators
         * see the existing record before any new download starts.
         */
        @Override
        public void start(long selfId) {
            BnV2GameAppBrief diskBrief = getData();
            if (diskBrief == null) {
                return;
            }
            String key = getKey();
            if (!reportExisting(selfId, diskBrief, key)) {
                startWhenNetworkReady(this, diskBrief, key, getData().getDownload_url(), selfId);
            }
        }

        /**
         * Called by the hub each time an operator is added to this key. It reports the current
         * state to every operator on the key, not only to the new one.
         */
        @Override
        void attach(long selfId, String key, BnV2GameAppBrief game) {
            reportExisting(selfId, game, key);
        }

        @Override
        public void pause(long selfId) {
            if (CommonUtils.isAnyEmpty(getKey()))
                return;

            // Reports only when DownloadManager says the pause took effect. A failed pause sends
            // nothing.
            if (DownloadManager.getInstance().pauseTask(getKey())) {
                reportExisting(selfId, getData(), getKey());
            }
        }

        @Override
        public void resume(long selfId) {
            if (CommonUtils.isAnyEmpty(getKey()))
                return;

            // Calls removeTask with true for the key. Only when that returns true is the state
            // found afterwards reported.
            if (DownloadManager.getInstance().removeTask(getKey(), true)) {
                reportExisting(selfId, getData(), getKey());
            }
        }
    }

    public abstract static class DownloadOperation extends Operator<String, BnV2GameAppBrief, DownloadTask> {
        DownloadOperation(ProductLineHub hub, long selfId, String description) {
            super(hub, selfId, description);
        }
    }

    /**
     * Holder idiom: the hub is built when getInstance first touches this class.
     */
    private static class DownloadHubHolder {
        private static DownloadHub INSTANCE = new DownloadHub();
    }
}
