/*
 * Enumerates lifecycle states from idle through running to done, suspended, terminated or error.
 */
package com.solterix.spring.beta.content.subs;

public enum DCState {

    IDLE,

    WAITING,

    RUNNING,

    DONE,

    SUSPENDING,

    SUSPENDED,

    TERMINATING,

    TERMINATED,

    ERROR
}
