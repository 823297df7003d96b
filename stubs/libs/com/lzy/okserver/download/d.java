/*
 * Stand-in for the okserver library (not served), under the name its callers use: the dispatcher
 * of downloads; a() is the executor every download task runs on.
 */
package com.lzy.okserver.download;

public class d {

    private static final com.lzy.okserver.task.a EXECUTOR = new com.lzy.okserver.task.a();

    public com.lzy.okserver.task.a a() {
        return EXECUTOR;
    }
}
