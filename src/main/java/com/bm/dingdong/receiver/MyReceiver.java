/*
 * Handles push notification taps by reading an id from the JSON extra and opening PushActivity
 * with it. Every other broadcast is ignored.
 */
package com.bm.dingdong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bm.dingdong.activity.PushActivity;
import com.bm.dingdong.utils.Logger;

import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送：用户点开通知时打开活动详情（PushActivity，extra "id"）
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, and intents without extras, are ignored.
        if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()) || intent.getExtras() == null) {
            return;
        }
        String id = "";
        try {
            // optString gives an empty string when the key is absent. A missing or malformed extra
            // throws and is only logged, so id stays empty and nothing opens.
            id = new JSONObject(intent.getExtras().getString(JPushInterface.EXTRA_EXTRA)).optString("id");
        } catch (Exception e) {
            Logger.e("JPush", "extra解析失败：" + e);
        }
        if (!TextUtils.isEmpty(id)) {
            Intent i = new Intent(context, PushActivity.class);
            i.putExtra("id", id);
            // Required because the receiver's context is not an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
