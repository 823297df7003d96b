/*
 * Reads string entries from the application's manifest meta-data through the package manager.
 */
package com.solterix.spring.beta.content.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.solterix.spring.AppContext;

public class MetaDataReader {

    /**
     * Returns the meta-data Bundle, or null when the lookup throws, after logging a reminder to
     * declare YP_CHANNEL.
     */
    private static Bundle readMetaData() {
        Bundle bundle = null;
        try {
            ApplicationInfo ai = AppContext.getInstance()
                    .getPackageManager()
                    .getApplicationInfo(AppContext.getInstance().getPackageName(),
                                        PackageManager.GET_META_DATA);
            bundle = ai.metaData;
        } catch (Exception e) {
            Log.e("CHANNEL_INFO",
                  "Dear developer. Don't forget to configure <meta-data android:name=\"YP_CHANNEL\" android:value=\"testValue\"/> " +
                  "in your AndroidManifest.xml file.");
        }
        return bundle;
    }

    /**
     * Yields "" when no Bundle is available; otherwise Bundle.getString, which gives null for an
     * absent key.
     */
    public static String getMetaString(String key){
        String ret = "";
        Bundle metaData = readMetaData();
        if(metaData != null){
            ret = metaData.getString(key);
        }
        return ret;
    }

}
