package com.solterix.spring.wxapi;

/**
 * The message is kept only in the private msg field and is not passed to Exception.
 */
public class UnknownDownloadException extends Exception {

    private String msg = null;

    public UnknownDownloadException(String msg) {
        this.msg = msg;
    }
}
