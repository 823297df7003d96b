/*
 * Third step: uploads the file at the pack's hash path to Qiniu, using the object key and token
 * from the server's BnQnInfo. A FileRecorder in the download directory records progress under a
 * key built from the file and game names, so a later run for the same file and game can resume
 * instead of starting over. Progress callbacks put the live pack in UPLOADING and republish it.
 * The completion callback sets UPLOADED or UPLOADING_PAUSE_CANCEL, or fails the pipeline, and then
 * calls post(null).
 */
package com.solterix.spring.beta.service.biz.gameupload;

import com.solterix.core.content.Files_;
import com.solterix.spring.beta.biz.mdata.bean.BnQnInfo;
import com.solterix.spring.beta.content.StorageDirs;
import com.solterix.spring.beta.content.dispatch.Broadcaster;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 上传镜像文件至七牛
 */
public class UploadStep extends GameUpStep {
    /**
     * FileRecorder can throw IOException for the download directory, and handle turns that into a
     * failure.
     */
    private Configuration buildConfiguration(GameUpInfo info) throws IOException {
        FileRecorder recorder = new FileRecorder(StorageDirs.getDownloadDir());
        KeyGenerator keyGenerator = (k, f) -> generateKey(info, k, f);
        Configuration.Builder builder = new Configuration.Builder()
                .recorder(recorder, keyGenerator);
        // The system property "qiniu.upload.host" (e.g. "127.0.0.1:8080") names the upload host; without it the SDK looks it up.
        String upHost = System.getProperty("qiniu.upload.host");
        if (upHost != null) {
            builder.zone(new FixedZone(new String[]{upHost}));
        }
        return builder.build();
    }

    /**
     * E.g. if fileNameOf gives "a.img" and the game name is "Chess", the record key is
     * "a.imgChess". The SDK-supplied key is ignored, so uploads of the same file for the same game
     * share one record.
     */
    private static String generateKey(GameUpInfo info, String key, File file) {
        String recorderKey = Files_.fileNameOf(file) + info.getGameName() + "";
        return recorderKey;
    }

    private void startPut(Broadcaster<GameUpInfo> c, GameUpInfo info, File file, UploadManager uploadManager) {

        BnQnInfo bnQnInfo = info.getQnInfo();
        if (bnQnInfo == null || bnQnInfo.getData() == null) {
            fail(c, new GameUpError(""));
            return;
        }
        // The remote key is packpath followed by filename, e.g. "games/" and "a.img" give
        // "games/a.img".
        uploadManager.put(file,
                bnQnInfo.getData().getPackpath() + bnQnInfo.getData().getFilename(),
                bnQnInfo.getData().getToken(),
                (k, r, obj) -> onUploadComplete(c, k, r, obj),
                new UploadOptions(null, null, true,
                        (k, p) -> onProgress(info, c, k, p),
                        () -> isRunning()));
    }

    /**
     * A 604 status counts as success along with isOK(). Among failures, a cancelled response or a
     * running worker gives UPLOADING_PAUSE_CANCEL, which UploadProxy.post waits for. Server or
     * network errors fail the pipeline, and any other failure changes no state.
     */
    private void onUploadComplete(Broadcaster c, String key, ResponseInfo responseInfo, JSONObject response) {
        System.out.println("" + Thread.currentThread().getName() + responseInfo.statusCode);
        if (!responseInfo.isOK() && responseInfo.statusCode != 604) {

            if (responseInfo.isCancelled() || isRunning()) {
                setState(c, GameUpState.UPLOADING_PAUSE_CANCEL);
            } else if (responseInfo.isServerError() || responseInfo.isNetworkBroken()) {
                fail(c, new GameUpError(responseInfo.error));
            }
        } else {
            setState(c, GameUpState.UPLOADED);
        }
        post(null);
    }

    /**
     * Writes the live pack and republishes it without the clone that setState in GameUpStep makes.
     * Because setState(UPLOADING) is repeated on each callback, isStateChanged is true only after
     * the first one.
     */
    private static void onProgress(GameUpInfo info, Broadcaster c, String key, double percent) {
        System.out.println("" + Thread.currentThread().getName());
        info.setState(GameUpState.UPLOADING);
        info.setProgress(percent);
        c.republish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void resumeUpload(Broadcaster c, GameUpInfo info, File file,  UploadManager uploadManager) {
        // resume upload from file record
        startPut(c, info, file, uploadManager);
    }

    @Override
    public void handle(Broadcaster<GameUpInfo> c) {
        GameUpInfo gameInfo = c.getPack();
        GameUpState state = gameInfo.getState();
        // Only UPLOAD_TOKEN starts an upload. UPLOADED and DONE (the latter when the server needed
        // no upload) pass through untouched, and any other state fails with an empty message.
        if (state == GameUpState.UPLOAD_TOKEN) {
            try {
                File targetFile = new File(gameInfo.getHash());

                // Initialize a upload manager condidering transient error situation
                UploadManager uploadManager = new UploadManager(buildConfiguration(gameInfo));
                execute(() -> resumeUpload(c, gameInfo, targetFile, uploadManager));
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt fails the pipeline only when isRunning() is false.
                if (!isRunning()) {
                    fail(c, new GameUpError(e));
                }
            } catch (IOException e) {
                e.printStackTrace();
                fail(c, new GameUpError(e));
            }
        } else if (state != GameUpState.UPLOADED && state != GameUpState.DONE) {
            fail(c, new GameUpError(""));
        }
    }
}
