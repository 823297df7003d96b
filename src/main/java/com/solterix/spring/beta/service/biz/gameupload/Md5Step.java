/*
 * First upload step: finds the MD5 of the file whose path is held in the pack's hash field. The
 * value comes from the file MD5 cache when present, or else the file is hashed and the result
 * cached. The MD5 is stored in the pack's uploadToken and the state is set to MD5, which
 * UploadInfoStep requires.
 */
package com.solterix.spring.beta.service.biz.gameupload;

import com.solterix.core.content.FileHasher;
import com.solterix.core.content.IoUtils;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.content.dispatch.Broadcaster;

import java.io.File;

/**
 * 计算并存储镜像文件md5
 */
class Md5Step extends GameUpStep {
    private void saveMd5(Broadcaster<GameUpInfo> c, String md5) {
        c.getPack().setUploadToken(md5);
        setState(c, GameUpState.MD5);
    }

    /**
     * Publishes the error only when isRunning() is false; while running, a missing pack or file
     * just ends the step with no state change.
     */
    private void failCorrupt(Broadcaster<GameUpInfo> c) {
        if (!isRunning()) {
            fail(c, new GameUpError("上传错误：文件可能损坏"));
        }
    }

    @Override
    public void handle(Broadcaster<GameUpInfo> c) {
        GameUpInfo info = c.getPack();
        if (info == null) {
            failCorrupt(c);
            return;
        }
        String path = info.getHash();
        if (!IoUtils.isExistingPath(path)) {
            failCorrupt(c);
            return;
        }
        // 没有MD5记录则重新计算
        String md5 = CacheFactory.getFileMd5Cache().getFileMd5(path);
        // An empty cached value counts as missing, so the file is hashed again.
        if (md5 == null || md5.length() <= 0) {
            try {
                // An interrupt during hashing is handled like a corrupt file.
                md5 = FileHasher.md5(new File(path));
            } catch (InterruptedException e) {
                e.printStackTrace();
                failCorrupt(c);
                return;
            }
            // 计算完成后保存并更新状态，推动下一步
            if (md5 != null && md5.length() != 0) {
                CacheFactory.getFileMd5Cache().saveFileMd5(path, md5);
                saveMd5(c, md5);
            } else {
                failCorrupt(c);
            }
        } else {
            saveMd5(c, md5);
        }
    }
}
