package com.solterix.core.network.socketn;

/**
 * 发送结果回调，在发送线程上调用
 */
public interface SendCallback {
    void onSent(String tag, boolean success);
}
