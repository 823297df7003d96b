/*
 * Singleton over two stores. getString and putString go through PrefUtils with the AppContext
 * instance, while loadProperties, saveProperties and removeKeys work on a Properties file named
 * config in the app's private config directory. The context from the first getInstance call is
 * kept and later ones are ignored, and only the file methods use it.
 */
package com.solterix.spring;

import android.content.Context;
import android.os.Environment;

import com.solterix.spring.util.PrefUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class ConfigStore {

    /**
     * Computed once when the class loads, as paths under external storage that end in a separator.
     */
    public static final String imageDir = Environment.getExternalStorageDirectory() + File.separator + "YPGame" + File.separator + "ypg_img" + File.separator;
    public static final String downloadDir = Environment.getExternalStorageDirectory() + File.separator + "YPGame" + File.separator + "download" + File.separator;
    private static ConfigStore instance = null;
    private Context context;

    public static ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore();
            instance.context = context;
        }
        return instance;
    }

    private void saveProperties(Properties properties) {
        FileOutputStream file = null;
        try {
            File dirConf = context.getDir("config", Context.MODE_PRIVATE);
            File conf = new File(dirConf, "config");
            file = new FileOutputStream(conf);
            properties.store(file, null);
            file.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // If opening failed, file is still null, and the NullPointerException from close
                // is swallowed here.
                file.close();
            } catch (Exception e) {
            }
        }
    }

    public String getString(String key) {
        // A missing key reads as an empty string.
        return PrefUtils.getPrefString(AppContext.getInstance(), key, "");
    }

    public Properties loadProperties() {
        Properties props = new Properties();
        FileInputStream file = null;
        try {
            File dirConf = context.getDir("config", Context.MODE_PRIVATE);
            file = new FileInputStream(dirConf.getPath() + File.separator + "config");
            props.load(file);
        } catch (Exception e) {
            // a missing or unreadable config yields empty properties
        } finally {
            try {
                file.close();
            } catch (Exception e) {
            }
        }
        return props;
    }

    public void putString(String key, String value) {
        PrefUtils.setPrefString(AppContext.getInstance(), key, value);
    }

    public void removeKeys(String... key) {
        // Loads the whole file, drops each key and writes everything back. Absent keys are
        // ignored, and with no keys the file is rewritten with what was loaded.
        Properties props = loadProperties();
        for (String k : key)
            props.remove(k);
        saveProperties(props);
    }

}
