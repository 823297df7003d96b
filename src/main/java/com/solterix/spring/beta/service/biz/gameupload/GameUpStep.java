/*
 * Base for the four upload steps, giving them two ways to report through the Broadcaster that runs
 * them. setState changes the live pack's state and publishes a clone, so observers get a snapshot
 * rather than the shared object. fail first cancels the broadcaster, then marks the pack ERROR
 * with the given error and publishes a clone the same way. A null broadcaster makes either call do
 * nothing, and setState also ignores a null state.
 */
package com.solterix.spring.beta.service.biz.gameupload;

import com.solterix.spring.beta.content.dispatch.Broadcaster;
import com.solterix.spring.beta.content.dispatch.ExecutorWorker;

/**
 * 镜像文件上传流程
 *
 * 计算MD5存储本地，并向服务器请求上传七牛Token；继而上传至七牛。
 *
 * @see GameUploader
 */
public abstract class GameUpStep extends ExecutorWorker<GameUpInfo> {
    void setState(Broadcaster<GameUpInfo> c, GameUpState state) {
        if (c != null && state != null) {
            GameUpInfo info = c.getPack();
            if (info != null) {
                try {
                    info.setState(state);
                    c.publish(info.copyState());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void fail(Broadcaster<GameUpInfo> c, GameUpError error) {
        if (c == null) { return; }
        c.cancel();
        GameUpInfo info = c.getPack();
        if (info != null) {
            info.setState(GameUpState.ERROR);
            info.setError(error);
            try {
                c.publish(info.copyState());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }
}
