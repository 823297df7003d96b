/*
 * Last step: once UploadStep has left the pack in UPLOADED with upload info present, it reports
 * status 1 for the info's cid through a UI-thread request. On success it marks the pack DONE. A
 * failed report fails the pipeline with code 200, and any other entry state fails it with an empty
 * message.
 */
package com.solterix.spring.beta.service.biz.gameupload;

import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.dispatch.Broadcaster;
import com.solterix.spring.beta.network.http.HttpClient;
import com.solterix.spring.beta.network.http.HttpRequest;
import com.solterix.spring.beta.network.http.HttpCallback3;

// 上传完成后，通知Ypaih文件已上传
class UploadStatusStep extends GameUpStep {

    @Override
    public void handle(Broadcaster<GameUpInfo> c) {
        GameUpInfo info = c.getPack();
        if (info.getState() == GameUpState.UPLOADED && info.getQnInfo() != null) {
            HttpRequest request = HttpRequest.create("Ypaih/Usergames/V2/UpStatus")
                    .param("cid", info.getQnInfo().getCid())
                    .param("status", 1);
            try {
                execute(() -> CommonUtils.runOnUiThread(() -> HttpClient.post(
                request, new HttpCallback3() {
                    @Override
                    public void onFailure(Exception e, int code, String msg) {
                        UploadStatusStep.this.fail(c, new GameUpError(200, msg, e));
                        post(null);
                    }

                    @Override
                    public void onSuccess() {
                        UploadStatusStep.this.setState(c, GameUpState.DONE);
                        post(null);
                    }
                }
                )));
            } catch (InterruptedException e) {
                // An interrupt restores the thread's flag and publishes no failure.
                Thread.currentThread().interrupt();
            }
        } else {
            fail(c, new GameUpError(""));
        }
    }
}
