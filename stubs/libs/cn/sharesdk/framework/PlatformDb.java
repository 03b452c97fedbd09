// Stand-in for ShareSDK (not served by any registry): the (empty) stored sign-in of a platform.
package cn.sharesdk.framework;

public class PlatformDb {
    public String getUserId() { return null; }
    public String getUserIcon() { return null; }
    public String getUserName() { return null; }
}
