/*
 * Declares six named states, NONE through ERROR, with no behavior.
 */
package com.solterix.spring.beta.network.download;

public class YGamePackDownAgent {
    public enum State {
        NONE,
        INS_ED,
        DOWN_ED,
        WAITING,
        DOWNING,
        ERROR
    }
}
