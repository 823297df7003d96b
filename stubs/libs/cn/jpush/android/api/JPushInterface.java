/*
 * Stand-in for JPush (not served): there is no push service here, so nothing registers and no
 * message arrives. It keeps whether push is stopped and the alias, prints both as they change
 * ("[push] ..."), and answers setAliasAndTags with success (code 0).
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    private static boolean stopped;
    private static String alias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void stopPush(Context context) {
        stopped = true;
        System.out.println("[push] stopped");
    }

    public static void resumePush(Context context) {
        stopped = false;
        System.out.println("[push] on, alias " + alias);
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
