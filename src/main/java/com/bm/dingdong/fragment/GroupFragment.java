/*
 * Shows the user's chat groups and opens a group conversation when a row is tapped. init attaches
 * an empty adapter and starts a POST with the stored token. On success the callback refills the
 * shared heross list from the reply and notifies the adapter, which reads heross directly. Error
 * replies carrying a msg go to showToast, and a request failure shows a fixed no-connection toast.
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
import com.bm.dingdong.bean.GruopListBean;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 通讯录-群组
 */
public class GroupFragment extends BaseFragment {

    private ListView lv_group;
    /**
     * Read by GroupAdapter on every draw and replaced by the callback. Any change needs
     * notifyDataSetChanged to appear.
     */
    private List<GruopListBean.Data.Object> heross = new ArrayList<GruopListBean.Data.Object>();
    private GroupAdapter adapter;

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_group, null);
    }

    @Override
    protected void findViews(View view) {
        lv_group = view.findViewById(R.id.lv_group);
    }

    @Override
    protected void init() {
        adapter = new GroupAdapter();
        // Attached before the request, so the list stays empty until the reply arrives.
        lv_group.setAdapter(adapter);
        getGroupList();
    }

    @Override
    protected void addListeners() {
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ==跳转到群聊会话==
                if (RongIM.getInstance() != null) {
                    App.myClass = "2";
                    // id + "" turns the group id into the text the chat call expects. The tapped
                    // position indexes heross directly.
                    RongIM.getInstance().startGroupChat(getActivity(), heross.get(position).id + "", heross.get(position).groupName);
                }
            }
        });
    }

    private <T> void getGroupList() {
        String token = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("UserToken", "");
        RequestParams params = new RequestParams("https://service.app.example/dingdong-app//rongyun/getGroupsInfo");
        params.addBodyParameter("token", token);
        params.addBodyParameter("type", "0");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                GruopListBean info = new Gson().fromJson(result, GruopListBean.class);
                // Only a status of 0 refills the list. Another status with a msg is shown, and one
                // without a msg changes nothing.
                if (info != null && info.status == 0) {
                    heross.clear();
                    // Entries are added unchanged and in server order. Unlike the friend list,
                    // there is no rebuilding or sorting.
                    heross.addAll(info.data.object);
                    adapter.notifyDataSetChanged();
                } else if (info != null && info.msg != null) {
                    showToast(info.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every request failure shows this same message.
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

    private class GroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return heross.size();
        }

        @Override
        public Object getItem(int position) {
            return heross.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for each position, so an earlier group's image cannot remain
            // in it.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_group_search, null);
            ((TextView) view.findViewById(R.id.item_group_name)).setText(heross.get(position).groupName);
            String img = heross.get(position).groupImg;
            if (!TextUtils.isEmpty(img)) {
                // The group image is scaled to 240x240, center-cropped and made round, with tt
                // shown if loading fails. An empty address leaves the layout's image as it is.
                Picasso.with(getActivity()).load(img).resize(240, 240).centerCrop()
                        .transform(new RoundedTransformationBuilder().oval(true).build()).error(R.mipmap.tt)
                        .into((ImageView) view.findViewById(R.id.iv_group));
            }
            return view;
        }
    }
}
