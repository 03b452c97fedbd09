/*
 * Shows the user's friend list and opens a one-to-one chat when a row is tapped. init attaches an
 * empty adapter and starts a POST with the stored token. On success the callback rebuilds the
 * shared heros list, sorts it and notifies the adapter, which reads heros directly. Error replies
 * carrying a msg go to showToast, and a request failure shows a fixed no-connection toast.
 */
package com.bm.dingdong.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.bean.FriendListBean;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 通讯录-好友
 */
public class FriendFragment extends BaseFragment {

    private ListView lv_friend;
    /**
     * Shared by the callback and FriendAdapter. The adapter keeps no copy, so every change must be
     * followed by notifyDataSetChanged.
     */
    private List<FriendListBean.Data.Object> heros = new ArrayList<FriendListBean.Data.Object>();
    private FriendAdapter adapter;

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_friend, null);
    }

    @Override
    protected void findViews(View view) {
        lv_friend = view.findViewById(R.id.lv_friend);
    }

    @Override
    protected void init() {
        // The adapter is attached before the request starts, so the list is empty rather than
        // absent while loading.
        adapter = new FriendAdapter();
        lv_friend.setAdapter(adapter);
        getFriendList();
    }

    @Override
    protected void addListeners() {
        lv_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ==进入单聊服务==
                if (RongIM.getInstance() != null) {
                    App.isPush = "1";
                    // The tapped position indexes heros, so the chat partner matches the row only
                    // while heros is the list the adapter last drew.
                    RongIM.getInstance().startPrivateChat(getActivity(), heros.get(position).userId, heros.get(position).userName);
                }
            }
        });
    }

    private <T> void getFriendList() {
        // The token is read from the user_info preferences, and a missing key sends an empty
        // token.
        String token = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("UserToken", "");
        RequestParams params = new RequestParams("https://service.app.example/dingdong-app//rongyun/getFriendListById");
        params.addBodyParameter("token", token);
        params.addBodyParameter("type", "0");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                FriendListBean info = new Gson().fromJson(result, FriendListBean.class);
                // Only a status of 0 counts as success. Another status with a msg is shown, and
                // one without a msg is dropped without notice.
                if (info != null && info.status == 0) {
                    // Clearing first makes a repeat call replace the list instead of appending
                    // duplicates.
                    heros.clear();
                    // 用构造方法重建，得到拼音首字母后排序
                    for (FriendListBean.Data.Object o : info.data.object) {
                        heros.add(info.data.new Object(o.id, o.phone, o.headImg, o.userId, o.userName, o.rongyunToken));
                    }
                    // Sorting uses the entries' own ordering, so rows appear in that order, not in
                    // server order.
                    Collections.sort(heros);
                    adapter.notifyDataSetChanged();
                } else if (info != null && info.msg != null) {
                    showToast(info.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every request failure reaches this same text, whatever its cause.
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

    private class FriendAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return heros.size();
        }

        @Override
        public Object getItem(int position) {
            return heros.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for each position, so no avatar from another friend can stay
            // in it.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_serch_friendbook, null);
            ((TextView) view.findViewById(R.id.item_name)).setText(heros.get(position).userName);
            view.findViewById(R.id.im_more).setVisibility(View.GONE);
            String img = heros.get(position).headImg;
            if (!TextUtils.isEmpty(img)) {
                // The avatar is scaled to 240x240, cropped to fill, cut to a circle, and replaced
                // by the tt image if loading fails. An empty address skips loading entirely.
                Picasso.with(getActivity()).load(img).resize(240, 240).centerCrop()
                        .transform(new RoundedTransformationBuilder().oval(true).build()).error(R.mipmap.tt)
                        .into((ImageView) view.findViewById(R.id.contactitem_avatar_iv));
            }
            return view;
        }
    }
}
