/*
 * Holds only the nested UpState enum, whose twelve values name upload phases from IDLE through
 * waiting, uploading, pausing and resuming to DONE, CANCELED or ERROR.
 */
package com.solterix.spring.beta.service.biz;

public class GameUploaderStation {

    public static enum UpState {
        IDLE,
        WAITING,
        READY,
        UPLOADING,
        DONE,
        PAUSING,
        PAUSED,
        RESUMING,
        RESUMED,
        STOPPING,
        CANCELED,
        ERROR
    }
}
