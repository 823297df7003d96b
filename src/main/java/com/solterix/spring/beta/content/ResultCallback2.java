package com.solterix.spring.beta.content;

/**
 * Callback for get result data of type T
 */
public interface ResultCallback2<T> {
    void onSuccess(T result);
    /**
     * Receives the exception together with the failed call's code and message.
     */
    void onFailure(Exception ex, int errorCode, String errorMsg);
}
