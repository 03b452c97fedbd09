// Stand-in for ShareSDK (not served by any registry): a platform whose client is not installed and never authorised.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) { this.name = name; }

    public String getName() { return name; }
    public boolean isClientValid() { return false; }
    public boolean isAuthValid() { return false; }
    public PlatformDb getDb() { return db; }
    public void setPlatformActionListener(PlatformActionListener l) { listener = l; }
    public void SSOSetting(boolean disable) { }

    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { if (listener != null) listener.onError(Platform.this, 8, new IllegalStateException("no client")); }
        });
    }
}
