// Stand-in for ShareSDK (not served by any registry): the stored sign-in of a platform (filled by Platform.showUser()).
package cn.sharesdk.framework;

public class PlatformDb {
    String userId, userIcon, userName;

    public String getUserId() { return userId; }
    public String getUserIcon() { return userIcon; }
    public String getUserName() { return userName; }
}
