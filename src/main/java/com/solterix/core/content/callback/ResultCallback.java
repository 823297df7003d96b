/*
 * Callback that receives a result through onResult or an error through the inherited onError.
 */
package com.solterix.core.content.callback;

/**
 * 结果回调
 */
public interface ResultCallback<T> extends ErrorCallback {
    void onResult(T t);
}
