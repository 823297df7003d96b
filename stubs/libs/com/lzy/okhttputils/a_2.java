/*
 * Stand-in for the okhttputils library (not served), under the name its callers use: the app only
 * initialises it at start (its own HTTP layer runs over OkHttp), so a(Application) has nothing to
 * set up.
 */
package com.lzy.okhttputils;

import android.app.Application;

public class a_2 {

    public static void a(Application app) {
    }
}
