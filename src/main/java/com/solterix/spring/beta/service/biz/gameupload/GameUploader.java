/*
 * Keeps one upload pipeline per game: a Broadcaster wrapping a GameUpInfo and the steps Md5Step,
 * UploadInfoStep, UploadStep and UploadStatusStep, stored under packageName + hash. The steps hand
 * over through the pack's state: MD5, then UPLOAD_TOKEN (or DONE when no upload is needed), then
 * UPLOADED, then DONE. The later steps fail the pipeline on any state they do not accept. UI code
 * takes an UploadProxy from the singleton, binds it to a game, and then calls startUpload, post
 * (to pause), update and release, all on the UI thread. Global watchers are attached to every
 * existing pipeline and to each one created later.
 */
package com.solterix.spring.beta.service.biz.gameupload;

import android.arch.lifecycle.Observer;

import com.solterix.core.content.callback.ValueConsumer;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.dispatch.Broadcaster;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 游戏镜像上传工作机
 */
public class GameUploader {

    /**
     * Holder
     */
    private static final class Holder {
        /**
         * Class initialization of Holder creates the instance once, on the first getInstance call.
         */
        private static final GameUploader INSTANCE = new GameUploader();
    }

    /**
     * 上传工作机出口
     */
    public static class UploadProxy {

        /**
         * The observer added by the last bind, kept so release can remove exactly that one.
         */
        private Observer<GameUpInfo> listener;
        private Broadcaster<GameUpInfo> context;

        UploadProxy() {}

        /**
         * Returns null and keeps the current binding when any argument is empty. Otherwise it
         * detaches the previous listener, attaches the new one and republishes the current pack.
         * The returned GameUpInfo is the live pack, not a copy.
         */
        public GameUpInfo bind(
                Observer<GameUpInfo> myObserver,
                String gName, String hash, String packageName, String version) {
            CommonUtils.checkUiThread();
            Broadcaster<GameUpInfo> c = GameUploader
                    .getInstance()
                    .getContext(gName, hash, packageName, version);
            if (c != null) {
                // release runs before context is replaced, so it removes the old listener from the
                // old broadcaster.
                release();
                listener = myObserver;
                c.addObserver(myObserver);
                c.republish();
                this.context = c;
                return c.getPack();
            }
            return null;
        }

        /**
         * Does nothing when unbound. When isActive() is false the broadcaster is reset first, so a
         * finished pipeline can run again. WAITING is set and republished before start(), so
         * observers see it before any step reports.
         */
        public void startUpload() {
            CommonUtils.checkUiThread();
            if (context != null) {
                if (!context.isActive()) {
                    context.reset();
                }
                context.getPack().setState(GameUpState.WAITING);
                context.republish();
                context.start();
            }
        }

        /**
         * Lets the caller change the live pack directly, then republishes it; nothing happens when
         * unbound.
         */
        public void update(ValueConsumer<GameUpInfo> consumer) {
            CommonUtils.checkUiThread();
            if (context != null) {
                consumer.accept(context.getPack());
                context.republish();
            }
        }

        /**
         * 暂停上传，并执行callback
         */
        public boolean post(Runnable callback) {
            CommonUtils.checkUiThread();
            if (context == null) {return false;}
            synchronized (context) {
                GameUpInfo pack = context.getPack();
                // Outside UPLOADING, the pause is requested and the callback runs at once, and
                // true is returned whatever tryPause reports. During UPLOADING, the callback is
                // deferred to a one-shot observer that runs it when UPLOADING_PAUSE_CANCEL is seen
                // and then removes itself; the result is tryPause's.
                if (pack.getState() != GameUpState.UPLOADING) {
                    context.tryPause();
                    if (callback != null) {
                        callback.run();
                    }
                    return true;
                } else {
                    if (callback != null) {
                        Observer<GameUpInfo> observer = new Observer<GameUpInfo>() {
                            @Override
                            public void onChanged(GameUpInfo gameUpInfo) {
                                onStateChanged(gameUpInfo);
                            }

                            public void onStateChanged(GameUpInfo gameUpInfo) {
                                if (gameUpInfo.getState() == GameUpState.UPLOADING_PAUSE_CANCEL) {
                                    callback.run();
                                    context.removeObserver(this);
                                }
                            }
                        };

                        context.addObserver(observer);
                    }
                    return context.tryPause();
                }
            }
        }


        /**
         * Only detaches the listener; context stays set, so startUpload and update still act on
         * the same pipeline afterwards.
         */
        public void release() {
            CommonUtils.checkUiThread();
            if (context != null) {
                context.removeObserver(listener);
                listener = null;
            }
        }
    }

    /**
     * 获取上传工作机出口
     */
    public static GameUploader getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Keyed by packageName + hash; e.g. "com.foo.game" and "abc" give the key "com.foo.gameabc".
     */
    private ConcurrentHashMap<String, Broadcaster<GameUpInfo>> uploadInfos = new ConcurrentHashMap<>();
    /**
     * Watchers attached to every pipeline, including the ones getContext creates later.
     */
    private HashSet<Observer<GameUpInfo>> globalObservers = new HashSet<>();


    private Broadcaster<GameUpInfo> getContext(String gName,
                                               String hash,
                                               String packageName,
                                               String version) {
        // get from current uploads
        if (CommonUtils.isAnyEmpty(new String[]{gName, hash, packageName, version})) {
            return null;
        }
        // An existing entry is reused only while isActive() is true. Otherwise a fresh pipeline
        // replaces it, and it gets only the global watchers, not the observers of the old one.
        synchronized (this) {
            String key = packageName + hash;
            Broadcaster<GameUpInfo> c = uploadInfos.get(key);
            if (c == null || !c.isActive()) {
                c = getDefaultContext(gName, hash, packageName, version);
                for (Observer<GameUpInfo> watcher: globalObservers) {
                    if (watcher != null) {
                        c.addObserver(watcher);
                    }
                }
                uploadInfos.put(key, c);
            }
            return c;
        }
    }

    /**
     * Changing this worker order would break the state handover, since each later step fails
     * unless the one before it left the state it expects.
     */
    private Broadcaster<GameUpInfo> getDefaultContext(String gName, String hash, String packageName, String version) {
        Broadcaster<GameUpInfo> ret = new Broadcaster<>(new GameUpInfo(gName, hash, packageName, version));
        ret.addWorker(new Md5Step())
                .addWorker(new UploadInfoStep())
                .addWorker(new UploadStep())
                .addWorker(new UploadStatusStep());
        return ret;
    }

    private void removeTransactions(Broadcaster<GameUpInfo> c) {
        synchronized (this) {
            uploadInfos.remove(c);
        }
    }

    /**
     * 添加由当前(未来)上传任务派发的消息的监听器
     */
    public void addGlobalStationWatcher(Observer<GameUpInfo> w) {
        // Null watchers are ignored; a watcher is attached to all current pipelines at once as
        // well as kept for future ones.
        if (w != null) {
            globalObservers.add(w);
            for (Broadcaster<GameUpInfo> c : uploadInfos.values()) {
                if (c != null) {
                    c.addObserver(w);
                }
            }
        }
    }

    /**
     * Detaches the watcher from every current pipeline and drops it from the set, so later
     * pipelines do not get it.
     */
    public void removeGlobalObserver(Observer<GameUpInfo> w) {
        if (w != null) {
            for (Broadcaster<GameUpInfo> c : uploadInfos.values()) {
                if (c != null) {
                    c.removeObserver(w);
                }
            }
            globalObservers.remove(w);
        }
    }

    public UploadProxy applyProxy() {
        return new UploadProxy();
    }

    /**
     * Clears every pipeline and forgets them all, so the next bind builds new ones; global
     * watchers stay registered.
     */
    public void release() {
        synchronized (this) {
            for (Broadcaster<GameUpInfo> c : uploadInfos.values()) {
                if (c != null) {c.clear();}
            }
            uploadInfos.clear();
        }
    }
}
