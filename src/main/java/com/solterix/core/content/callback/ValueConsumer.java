/*
 * Single-value sink, used by FileHasher to report how many bytes it has hashed.
 */
package com.solterix.core.content.callback;

/**
 * 值接收器
 */
public interface ValueConsumer<T> {
    void accept(T v);
}
