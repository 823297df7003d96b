/*
 * Stand-in for the okgo library (not served), under the name its callers use: a(folder) is called
 * once at start with the download folder, and makes that folder.
 */
package com.lzy.okgo.d;

import java.io.File;

public class b {

    public static void a(String folder) {
        new File(folder).mkdirs();
    }
}
