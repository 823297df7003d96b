/*
 * Second step: asks the server for upload info for the pack's MD5, version, game name and package
 * name, and stores the BnQnInfo reply in the pack. When the reply says an upload is needed, the
 * state becomes UPLOAD_TOKEN for UploadStep. Otherwise it becomes DONE and the broadcaster is
 * stopped. Every callback path, success or failure, ends with post(null).
 */
package com.solterix.spring.beta.service.biz.gameupload;

import com.solterix.spring.beta.biz.mdata.bean.BnQnInfo;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.dispatch.Broadcaster;
import com.solterix.spring.beta.network.http.HttpCallback;
import com.solterix.spring.beta.network.http.HttpClient;
import com.solterix.spring.beta.network.http.HttpRequest;

/**
 * 请求上传七牛Token
 */
class UploadInfoStep extends GameUpStep {

    @Override
    public void handle(Broadcaster<GameUpInfo> c) {
        GameUpInfo info = c.getPack();
        // Runs only after Md5Step has set MD5; any other state fails the pipeline with an empty
        // message.
        if (info.getState() != GameUpState.MD5) {
            fail(c, new GameUpError(""));
            return;
        }

        HttpRequest request = HttpRequest.create("Ypaih/Usergames/V2/GetUpInfo")
                .param("hash", info.getUploadToken())
                .param("version", info.getVersion())
                .param("gamename", info.getGameName())
                .param("packagename", info.getPackageName());
        // 在主线程发出请求，等待回调后再进入下一步
        try {
            execute(() -> CommonUtils.runOnUiThread(() -> HttpClient.post(
            request,
            new HttpCallback(BnQnInfo.class) {
                @Override
                public void onFailure(Exception e, int code, String msg) {
                    // A server code of 1 becomes error code 100; every other failure keeps
                    // Integer.MIN_VALUE.
                    UploadInfoStep.this.fail(c, new GameUpError(code == 1 ? 100: Integer.MIN_VALUE, msg, e));
                    post(null);
                }

                @Override
                public void onResponse(Object dPack) {
                    handleInfo((BnQnInfo) dPack);
                }

                public void handleInfo(BnQnInfo qnInfo) {
                    System.out.println("" + Thread.currentThread().getName() + "/" + qnInfo.toString());
                    info.setQnInfo(qnInfo);
                    if (qnInfo.isNeedToUpload()) {
                        UploadInfoStep.this.setState(c, GameUpState.UPLOAD_TOKEN);
                    } else {
                        UploadInfoStep.this.setState(c, GameUpState.DONE);
                        // The server needs no upload, so the broadcaster is stopped with the pack
                        // already DONE.
                        c.stop();
                    }
                    post(null);
                }
            }
        )));
        } catch (InterruptedException e) {
            // An interrupt restores the thread's flag and publishes no failure.
            Thread.currentThread().interrupt();
        }
    }
}
