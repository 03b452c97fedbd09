// Stand-in for MobTools (ShareSDK's helper, not served by any registry): delivers a message to a callback on the main looper.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {
    public static boolean sendMessage(Message msg, Handler.Callback cb) {
        return new Handler(Looper.getMainLooper(), cb).sendMessage(msg);
    }

    public static boolean sendEmptyMessage(int what, Handler.Callback cb) {
        return new Handler(Looper.getMainLooper(), cb).sendEmptyMessage(what);
    }
}
