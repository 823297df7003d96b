/*
 * Commands a UI can issue to a player: input points, text and bytes, touch events, control
 * messages, video sizing, pause and resume, and an orientation-check hook.
 */
package com.mitevex.components.streamplayer.gsplayer;

import android.view.MotionEvent;

public interface PlayerCommands {
    void sendInputPoint(int x, int y);

    void sendTouchEvent(MotionEvent event, float time, float pressure);

    void sendControlMessage(ControlMessage controlMessage);

    void sendText(String text);

    void sendBytes(byte[] mByte);

    void pauseInput();

    void resumeInput();

    void setVideoSize(int width, int height);

    void pauseVideo();

    void setOrientationChecker(OrientationChecker checker);

    /**
     * True when a stream of that size does not fit the screen's orientation.
     */
    interface OrientationChecker {
        boolean isMismatch(int width, int height);
    }
}
