// Stand-in for ShareSDK (not served by any registry): a sign-in and share service (whether a WeChat client is there: see Platform).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) { }
    public static void stopSDK(Context context) { }
    public static Platform getPlatform(String name) { return new Platform(name); }
}
