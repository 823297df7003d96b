/*
 * Stand-in for the okhttputils library (not served): headers of a request; the app sets only the
 * User-Agent.
 */
package com.lzy.okhttputils.model;

public class HttpHeaders {

    private String userAgent;

    public HttpHeaders setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }
}
