/*
 * Stand-in for the okhttputils library (not served): parameters of a request.
 */
package com.lzy.okhttputils.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public HttpParams put(String key, String value) {
        params.put(key, value);
        return this;
    }
}
