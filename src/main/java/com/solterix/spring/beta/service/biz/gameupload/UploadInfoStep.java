package com.solterix.spring.beta.service.biz.gameupload;

import com.solterix.spring.beta.biz.mdata.bean.BnQnInfo;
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
        if (info.getState() != GameUpState.MD5) {
            fail(c, new GameUpError(""));
            return;
        }

        HttpRequest request = HttpRequest.create("Ypaih/Usergames/V2/GetUpInfo")
                .param("hash", info.getUploadToken())
                .param("version", info.getVersion())
                .param("gamename", info.getGameName())
                .param("packagename", info.getPackageName());
        HttpClient.post(
            request,
            new HttpCallback(BnQnInfo.class) {
                @Override
                public void onFailure(Exception e, int code, String msg) {
                    UploadInfoStep.this.fail(c, new GameUpError(code == 1 ? 100: Integer.MIN_VALUE, msg, e));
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
                        c.stop();
                    }
                }
            }
        );
    }
}
