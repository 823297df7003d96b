/*
 * Callback that receives one value of type T per accept call.
 */
package com.mitevex.components.streamplayer.content;

public interface ValueConsumer<T> {
    void accept(T data);
}
