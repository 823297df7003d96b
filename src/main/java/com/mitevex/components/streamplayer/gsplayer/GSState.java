/*
 * Lists the three lifecycle states a player reports.
 */
package com.mitevex.components.streamplayer.gsplayer;

public enum GSState {
    IDLE,
    OPENED,
    CLOSED,
}
