/*
 * Generic result callback: onSuccess receives the entity, onError the failure.
 */
package com.solterix.spring.beta.content;

public interface ResultCallback<T> {
    void onSuccess(T entity);
    void onError(Exception e);
}
