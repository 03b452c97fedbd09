/*
 * Shows incoming friend requests and lets the user accept or ignore each one. init reads the
 * token, attaches the adapter, and loads one page of up to 50 requests into the shared list that
 * the adapter reads. Accepting or ignoring posts the choice with the requester's id. On success
 * the whole list is reloaded, so each row reflects the server's new status. The buttons shown on a
 * row depend on that request's status.
 */
package com.bm.dingdong.activity;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.FriendNotificationBean;
import com.bm.dingdong.utils.JsonUtil;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.bm.dingdong.utils.ViewHolder;
import com.bm.dingdong.utils.constant.URLs;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 朋友通知页面
 */
public class FriendNotificationActivity extends BaseActivity {

    /**
     * Read once in init and reused by both requests, so it must be set before getFriendNotifList
     * runs.
     */
    private String token;
    /**
     * Shared by the network callbacks and the adapter. It changes only on a successful load, and
     * the adapter is notified right after.
     */
    private ArrayList<FriendNotificationBean.Data.Object> list = new ArrayList<FriendNotificationBean.Data.Object>();
    private ListView lv_friend_notification;
    private LinearLayout ll_default;
    private FriendNotificationAdapter adapter;

    @Override
    public int inflateContentView() {
        return R.layout.activity_friend_notification;
    }

    @Override
    public void findViews() {
        lv_friend_notification = findViewById(R.id.lv_friend_notification);
        ll_default = findViewById(R.id.ll_default);
    }

    @Override
    public void init() {
        setTitleText("朋友通知");
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
        token = sharedPreferences.getString("UserToken", "");
        adapter = new FriendNotificationAdapter();
        lv_friend_notification.setAdapter(adapter);
        getFriendNotifList();
    }

    @Override
    public void addListeners() {

    }

    /**
     * 获取好友申请列表
     */
    private <T> void getFriendNotifList() {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams(URLs.FRIEND_NOTIFICATION);
        params.addBodyParameter("token", token);
        // Only page 1 with size 50 is requested, so requests past the fiftieth are not listed.
        params.addBodyParameter("type", "0");
        params.addBodyParameter("pageNo", "1");
        params.addBodyParameter("pageSize", "50");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                FriendNotificationBean info = new Gson().fromJson(result, FriendNotificationBean.class);
                // Status 0 means success. Otherwise the server msg is shown if present; a null msg
                // leaves the list unchanged with no message.
                if (info != null && info.status == 0) {
                    // Clearing before adding replaces the old rows, so a reload after accept or
                    // ignore does not duplicate them.
                    list.clear();
                    list.addAll(info.data.object);
                    // The placeholder shows only when the loaded list is empty.
                    ll_default.setVisibility(list.size() <= 0 ? View.VISIBLE : View.GONE);
                    adapter.notifyDataSetChanged();
                } else if (info != null && info.msg != null) {
                    showToast(info.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                showToast("当前无网络连接，请检查网络");
            }

            // Cancel and finish leave the dialog alone; it is closed only in onSuccess and
            // onError.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 同意(1)或忽略(2)好友申请
     */
    private <T> void agreeOrIgnore(String reqUserId, String status) {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams(URLs.FRIEND_AGREE_ADD);
        params.addBodyParameter("token", token);
        params.addBodyParameter("type", "0");
        params.addBodyParameter("reqUserId", reqUserId);
        // Status is "1" to accept or "2" to ignore, the same values the row buttons pass.
        params.addBodyParameter("status", status);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                if (JsonUtil.isSuccess(result)) {
                    // On success the list is fetched again instead of being edited locally.
                    getFriendNotifList();
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Adapter over the list field. Positions map directly to list indexes, and item ids are the
     * positions.
     */
    private class FriendNotificationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(FriendNotificationActivity.this).inflate(R.layout.item_friend_notification, null);
            ImageView iv_icon = ViewHolder.get(view, R.id.iv_icon);
            TextView tv_title = ViewHolder.get(view, R.id.tv_title);
            TextView tv_add = ViewHolder.get(view, R.id.tv_add);
            TextView tv_overlook = ViewHolder.get(view, R.id.tv_overlook);
            TextView tv_added = ViewHolder.get(view, R.id.tv_added);
            // Declared final so the click listeners below capture this row's item.
            final FriendNotificationBean.Data.Object item = list.get(position);
            tv_title.setText(item.userName);
            // An empty headImg leaves the icon as the layout defines it. A failed load shows the
            // error drawable.
            if (!TextUtils.isEmpty(item.headImg)) {
                // Picasso scales the image to 240x240, crops to the center, then applies the oval
                // option, so avatars appear round.
                Picasso.with(FriendNotificationActivity.this).load(item.headImg).resize(240, 240).centerCrop()
                        .transform(new RoundedTransformationBuilder().oval(true).build()).error(R.mipmap.tt).into(iv_icon);
            }
            // 0 待处理，1 已添加，2 已忽略
            boolean waiting = "0".equals(item.status);
            // Status "0" shows the two action buttons and hides the done label. Any other status
            // hides the buttons and shows the label.
            tv_add.setVisibility(waiting ? View.VISIBLE : View.GONE);
            tv_overlook.setVisibility(waiting ? View.VISIBLE : View.GONE);
            tv_added.setVisibility(waiting ? View.GONE : View.VISIBLE);
            // Any status other than "1" is labelled as ignored, including values outside 0 to 2.
            tv_added.setText("1".equals(item.status) ? "已添加" : "已忽略");
            tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons send the requester's userId; accept sends "1" and ignore sends
                    // "2".
                    agreeOrIgnore(item.userId, "1");
                }
            });
            tv_overlook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreeOrIgnore(item.userId, "2");
                }
            });
            return view;
        }
    }
}
