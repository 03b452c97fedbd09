// Stand-in for JPush (not served by any registry): alias setting answers success; the push receiver's constants.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback cb) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { cb.gotResult(0, alias, tags); }
        });
    }
}
