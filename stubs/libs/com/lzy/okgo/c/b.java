/*
 * Stand-in for the okgo library (not served), under the name its callers use: a GET request of a
 * URL; d() is the URL.
 */
package com.lzy.okgo.c;

public class b {

    private final String url;

    public b(String url) {
        this.url = url;
    }

    public String d() {
        return url;
    }
}
