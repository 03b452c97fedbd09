/*
 * Application subclass that runs once per process. It stores itself in a static field, initializes
 * xUtils (used for the HTTP calls), and sets up the global ImageLoader with default options that
 * cache in memory and on disk. Its static string fields hold session values shared across screens.
 * getCurProcessName finds the running process whose pid matches this one.
 */
package com.bm.dingdong;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

public class App extends Application {

    public static App instance;
    // 融云id；登录前为""
    public static String rongId = "";
    public static String isPush;
    public static String myClass;
    public static String GruopId;
    public static String stuId;
    // 视频地址及会员到期时间
    public static String url1;
    public static String exipredDate;

    private DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getInstance returns this object once onCreate has begun. Calls made
        // before onCreate get null.
        instance = this;
        x.Ext.init(this);
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(getOptions()).build());
    }

    public static App getInstance() {
        return instance;
    }

    public DisplayImageOptions getOptions() {
        if (options == null) {
            // Built lazily once and then reused. onCreate calls this, so the ImageLoader defaults
            // and later callers share the same options object.
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        }
        return options;
    }

    /**
     * 当前进程名
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Null is returned if the service is unavailable, the process list is unavailable, or no
        // entry has this pid.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
