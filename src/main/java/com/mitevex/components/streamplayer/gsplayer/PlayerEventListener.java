/*
 * Receives integer event codes with an optional Bundle that may be null.
 */
package com.mitevex.components.streamplayer.gsplayer;

import android.os.Bundle;

public interface PlayerEventListener {
    void onEvent(int eventCode, Bundle bundle);
}
