package com.solterix.spring.beta.content;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择游戏/渠道的页面按 key 登记, 同一次选择的页面共用一个 key
 */
public class ChannelSelector {

    private static final ChannelSelector instance = new ChannelSelector();

    private final Map<String, WeakReference<Activity>> hosts = new HashMap<>();

    public static ChannelSelector getInstance() {
        return instance;
    }

    public String newKey(Activity activity) {
        return activity.getClass().getName() + "@" + System.identityHashCode(activity);
    }

    public void attach(String key, Activity activity) {
        hosts.put(key, new WeakReference<>(activity));
    }
}
