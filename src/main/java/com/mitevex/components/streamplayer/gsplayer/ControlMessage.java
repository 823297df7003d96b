/*
 * Marker type for control messages that the dispatcher hands to the video player.
 */
package com.mitevex.components.streamplayer.gsplayer;

public interface ControlMessage {
}
