/*
 * Wraps another SockStateListener: each connection state change is logged with the current thread
 * name and the tag, then passed on unchanged to the wrapped listener.
 */
package com.solterix.core.network.socketn;

import com.solterix.core.common.log.Logger;

public class TaggedStateListener implements SockStateListener {
    private String tag;
    private SockStateListener listener;

    public TaggedStateListener(String stateTag, SockStateListener listener) {
        this.tag = stateTag;
        this.listener = listener;
    }

    @Override
    public final void onConnStateChanged(SockConnState state) {
        // A null tag turns logging off, but the state is still forwarded below.
        if (tag != null) {
            // The message is built only when logging is on.
            String msg = "[Thread: " + Thread.currentThread().getName() + "] "
                    + "[stateTag: " + tag + "] "
                    + "Current state is " + state.name();
            // 仅在开始/停止读取状态时，把消息本身作为第三个参数传入
            Logger.log("TagStateChangedListener", msg, (state == SockConnState.START_READING || state == SockConnState.STOP_READING) ? msg : null, 5000L);
        }
        // With a null wrapped listener this only logs.
        if (listener != null) {
            listener.onConnStateChanged(state);
        }
    }
}
