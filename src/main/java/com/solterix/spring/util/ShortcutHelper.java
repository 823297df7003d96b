package com.solterix.spring.util;

import android.content.Context;
import android.content.Intent;

import com.solterix.spring.beta.biz.activity.stream2.AcGameStreamCommonShortcut2;

/**
 * 桌面快捷方式
 */
public class ShortcutHelper {

    /**
     * 删除名为 name 的设备快捷方式
     */
    public static void deleteShortcut(Context context, String name) {
        Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(context, AcGameStreamCommonShortcut2.class));
        context.sendBroadcast(intent);
    }
}
