/*
 * Per-item predicate; returning true asks the reader to stop after that item.
 */
package com.solterix.core.content.callback;

/**
 * 停止检查
 */
public interface StopCheck<T> {
    boolean breakingOn(T s);
}
