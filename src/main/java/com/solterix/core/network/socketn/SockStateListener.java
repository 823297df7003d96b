package com.solterix.core.network.socketn;

public interface SockStateListener {
    void onConnStateChanged(SockConnState state);
}
