package com.mitevex.components.streamplayer.content;

import android.os.Bundle;

/**
 * what is an event code, and extraBundle may be null for codes that carry no data.
 */
public abstract interface StreamEventListener
{
    /**
     * 云端串流事件监听器。
     *
     * @param what    事件ID
     * @param extraBundle 事件携带参数
     * @return boolean
     */
    public boolean onStreamEvent(int what, Bundle extraBundle);
}
