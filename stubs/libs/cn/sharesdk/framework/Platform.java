// Stand-in for ShareSDK (not served by any registry): the WeChat client counts as installed only while System property
// stub.wechat.openid is set (with stub.wechat.name and stub.wechat.icon where given); showUser() then signs in as that user.
// Unset, no client is installed and nothing is ever authorised.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) { this.name = name; }

    private static String p(String key) { return System.getProperty("stub.wechat." + key); }

    public String getName() { return name; }
    public boolean isClientValid() { return "Wechat".equals(name) && p("openid") != null; }
    public boolean isAuthValid() { return false; }
    public PlatformDb getDb() { return db; }
    public void setPlatformActionListener(PlatformActionListener l) { listener = l; }
    public void SSOSetting(boolean disable) { }

    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (!isClientValid()) { listener.onError(Platform.this, 8, new IllegalStateException("no client")); return; }
                db.userId = p("openid");
                db.userName = p("name");
                db.userIcon = p("icon");
                listener.onComplete(Platform.this, 8, new HashMap<String, Object>());
            }
        });
    }
}
