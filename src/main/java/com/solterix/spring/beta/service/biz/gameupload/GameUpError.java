/*
 * Carries an upload failure as a code, a message and an optional exception; the package-private
 * constructors leave the code at Integer.MIN_VALUE, and only the public constructor sets another
 * code.
 */
package com.solterix.spring.beta.service.biz.gameupload;

public class GameUpError implements Cloneable {
    public int getCode() {
        return code;
    }

    private int code;
    String message;
    private Exception cause;

    GameUpError(String msg) {
        this(msg, null);
    }
    GameUpError(Exception e) {
        this(null, e);
    }

    public GameUpError(int code, String msg, Exception e) {
        this.cause = e;
        this.code = code;
        this.message = msg;
    }

    private GameUpError(String msg, Exception e) {
        this(Integer.MIN_VALUE, msg, e);
    }
}
