/*
 * Stand-in for ShareSDK (not served): the account a Platform has signed in with. No sign-in
 * happens here, so there is no user id.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    public String getUserId() {
        return null;
    }
}
