/*
 * Stand-in for the okgo library (not served), under the name its callers use: a(Application)
 * once at start, a() the one instance, b(tag) the tag the downloads log under, a(url) a GET
 * request. The okserver stand-in downloads with this instance's OkHttp client and context.
 */
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.c.b;

import okhttp3.OkHttpClient;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private final OkHttpClient client = new OkHttpClient();
    private Application application;
    private String tag = "OkGo";

    public static void a(Application app) {
        INSTANCE.application = app;
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public static b a(String url) {
        return new b(url);
    }

    public a_2 b(String tag) {
        this.tag = tag;
        return this;
    }

    public Context getContext() {
        return application;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public String getTag() {
        return tag;
    }
}
