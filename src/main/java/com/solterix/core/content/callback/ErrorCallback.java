package com.solterix.core.content.callback;

/**
 * 错误回调
 */
public interface ErrorCallback {
    /***
     * 错误
     * @param errCode   错误码
     * @param errDesc   错误描述
     * @param e         错误异常或null
     */

    void onError(int errCode, String errDesc, Exception e);
}
