/*
 * Wraps a screen-capture connection: close stops and clears the session, and getState reports IDLE
 * without one, OPENED while connected and CLOSED otherwise.
 */
package com.mitevex.components.streamplayer.gsplayer.channels;

import com.mitevex.components.streamplayer.connection.ScreencapStreamConnection;
import com.mitevex.components.streamplayer.gsplayer.BasePlayer;
import com.mitevex.components.streamplayer.gsplayer.GSPlayer;
import com.mitevex.components.streamplayer.gsplayer.GSState;

public class CaptureChannel extends BasePlayer {

    private ScreencapStreamConnection session;

    public CaptureChannel(GSPlayer player) {
        super(player);
    }

    @Override
    public void open() {
    }

    @Override
    public void close() {
        // With no session, close does nothing, so it may be called repeatedly.
        if (session != null) {
            session.stop();
            session = null;
        }
    }

    @Override
    public GSState getState() {
        if (session == null) {
            return GSState.IDLE;
        }
        if (session.isConnected()) {
            return GSState.OPENED;
        }
        return GSState.CLOSED;
    }
}
