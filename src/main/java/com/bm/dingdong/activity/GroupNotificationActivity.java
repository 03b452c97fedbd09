/*
 * Shows a paged list of group join requests fetched from the server and lets the user accept or
 * ignore each one. Each onResume resets to page 1, reloads that page and separately asks for the
 * user's students, keeping only whether any exist in hasChildred. Pull down clears the list and
 * reloads page 1, while pull up moves to the next page and appends it unless the previous page
 * came back short. The adapter's buttons set the shared status field before calling addGroup,
 * which posts the decision and on success reloads from page 1. Some accept taps open a child
 * screen instead, chosen by hasChildred.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.GroupNotificationBean;
import com.bm.dingdong.bean.MyChidrenBean;
import com.bm.dingdong.utils.JsonUtil;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.bm.dingdong.utils.ViewHolder;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 群通知页面
 */
public class GroupNotificationActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private String token;
    /**
     * Backing list shared by reference with the adapter: pages are appended to it, and every
     * reload to page 1 clears it first.
     */
    private ArrayList<GroupNotificationBean.Data.Object> list_group_message;
    private PullToRefreshListView pull_group_notification;
    private int currentPage = 1;           //当前页码
    /**
     * Set to 1 when the last fetched page held fewer than 10 items, meaning there is nothing more
     * to load, and set to 0 otherwise.
     */
    private int endPage;
    private GroupNotificationAdapter groupNotificationAdapter;
    /**
     * "0" for accept and "1" for ignore; the item buttons set it just before calling addGroup,
     * which reads it when building the request.
     */
    private String status;
    private String extra;
    private String type;
    private LinearLayout ll_default;
    /**
     * 0 when the student list came back empty, 1 when it had entries; stays 0 until the first
     * successful response arrives.
     */
    private int hasChildred;


    @Override
    public int inflateContentView() {
        return R.layout.activity_group_notification;
    }

    @Override
    public void findViews() {

        pull_group_notification = findViewById(R.id.pull_group_notification);
        ll_default = findViewById(R.id.ll_default);

    }

    @Override
    public void init() {
        // The token is read once here and reused by getGroupNotifList and addGroup. Mode BOTH
        // enables pull down to reload and pull up to load more.
        setTitleText("群组通知");
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
        token = sharedPreferences.getString("UserToken", "");
        list_group_message = new ArrayList<>();
        groupNotificationAdapter = new GroupNotificationAdapter(this, list_group_message);
        pull_group_notification.setAdapter(groupNotificationAdapter);
        pull_group_notification.setMode(PullToRefreshBase.Mode.BOTH);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps a return to this screen from appending page 1 again on top of items
        // already shown.
        list_group_message.clear();
        groupNotificationAdapter.notifyDataSetChanged();
        currentPage = 1;
        // The notification list and the student check are two independent requests whose callbacks
        // may arrive in either order.
        getGroupNotifList();
        getMessage();
    }

    @Override
    public void addListeners() {
        pull_group_notification.setOnRefreshListener(this);

    }


    /**
     * 获取学生列表
     */
    private <T> void getMessage() {
        mDialogHelper.startProgressDialog();
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
        String url = "https://service.example/dingdong-app//student/getStudents";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                // Only the size of the parsed list is used; the students themselves are not kept.
                if (JsonUtil.isSuccess(result)) {
                    List<MyChidrenBean> listBean = JsonUtil.GetEntityS(JsonUtil.GetJsonArrayByLevel(result, "data", "object"),
                            MyChidrenBean.class);
                    if (listBean.size() < 1) {
                        hasChildred = 0;

                    } else {
                        hasChildred = 1;


                    }
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    // A dash is shown when the server gives no message.
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the dialog is stopped
                // on every outcome.
                mDialogHelper.stopProgressDialog();
            }
        });
    }

    /*****
     * 获取群组通知列表
     *************************/
    private <T> void getGroupNotifList() {

        mDialogHelper.startProgressDialog();
        String url = "https://service.example/dingdong-app//rongyun/groupForm";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        params.addBodyParameter("type", "0");
        // The page size of 10 matches the threshold used below to decide that the last page was
        // reached.
        params.addBodyParameter("pageNo", currentPage + "");
        params.addBodyParameter("pageSize", "10");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===群组通知===", result);
                Gson gson = new Gson();
                GroupNotificationBean info = gson.fromJson(result, GroupNotificationBean.class);
                // Status 0 means success; when parsing yields null, nothing is shown.
                if (info != null && info.status == 0) {
                    // Appended rather than replaced, so pull-up pages accumulate; the reset paths
                    // clear the list before asking for page 1.
                    list_group_message.addAll(info.data.object);
                    // For example, a page of 7 items sets endPage to 1, so the next pull up only
                    // shows the last-page toast. A page of exactly 10 leaves it at 0, so one more
                    // request is made even if that page turns out empty.
                    if (info.data.object.size() < 10) {
                        endPage = 1;
                    } else {
                        endPage = 0;
                    }
                    // The empty-state view appears only when the list is still empty after the new
                    // page is appended.
                    if (list_group_message.size() <= 0) {
                        ll_default.setVisibility(View.VISIBLE);
                    } else {
                        ll_default.setVisibility(View.GONE);
                    }
                    groupNotificationAdapter.notifyDataSetChanged();
                } else {
                    if (info != null && info.msg != null) {
                        showToast(info.msg);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    private Handler handler = new Handler();
    /**
     * Ends the pull indicator. It is posted right after the request starts, so the indicator
     * closes without waiting for the response.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            pull_group_notification.onRefreshComplete();       //下拉刷新加载完成

        }
    };


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting the page and the list makes the response replace the shown items instead of
        // adding to them.
        currentPage = 1;
        list_group_message.clear();
        groupNotificationAdapter.notifyDataSetChanged();
        getGroupNotifList();
        handler.post(runnable);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // The page number is advanced before the end check; when endPage is 1 no request is sent.
        currentPage++;
        if (endPage == 1) {
            showToast("已到最后一页");
            handler.post(runnable);
        } else {

            getGroupNotifList();
            handler.post(runnable);

        }

    }


    /*******
     * 添加+忽略群组操作
     ***************************/
    private <T> void addGroup(String groupId, String reqUserId) {

        mDialogHelper.startProgressDialog();
        String url = "https://service.example/dingdong-app//rongyun/agreeOrIgnoreReqerAddgroup";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        params.addBodyParameter("status", status);
        params.addBodyParameter("reqUserId", reqUserId);
        params.addBodyParameter("groupId", groupId);
        params.addBodyParameter("type", "0");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString turns a numeric 0 into "0" as well, so either form of the status
                    // counts as success.
                    if (jsonObject.optString("status").equals("0")) {
                        // 重新从第一页加载，避免列表重复
                        list_group_message.clear();
                        groupNotificationAdapter.notifyDataSetChanged();
                        currentPage = 1;
                        getGroupNotifList();
                        // The student check is repeated as well, so hasChildred follows any change
                        // that the accepted request caused.
                        getMessage();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**********
     * 群通知适配器
     *****************************/
    public class GroupNotificationAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<GroupNotificationBean.Data.Object> list;

        public GroupNotificationAdapter(Context _context, ArrayList<GroupNotificationBean.Data.Object> _list) {

            this.context = _context;
            this.list = _list;
        }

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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            // A fresh row is inflated on each call and convertView is not reused, so
            // ViewHolder.get looks up children in the new view.
            View view = LayoutInflater.from(context).inflate(R.layout.item_group_notification, null);
            final ImageView iv_path = ViewHolder.get(view, R.id.iv_icon);
            TextView tv_title = ViewHolder.get(view, R.id.tv_title);
            TextView tv_msg = ViewHolder.get(view, R.id.tv_msg);
            Button tv_add = ViewHolder.get(view, R.id.tv_add);
            TextView tv_overlook = ViewHolder.get(view, R.id.tv_overlook);
            TextView tv_added = ViewHolder.get(view, R.id.tv_added);

            tv_title.setText(list.get(position).userName);
            if (!TextUtils.isEmpty(list.get(position).headImg)) {
                // The avatar is cropped to 240x240 and drawn as an oval, falling back to group_im
                // on error; with no headImg the image view keeps its layout default.
                Picasso.with(context).load(list.get(position).headImg).resize(240, 240).centerCrop().transform(new RoundedTransformationBuilder().oval(true).build()).error(R.mipmap.group_im).into(iv_path);
            }
            tv_msg.setText(list.get(position).message);
            // Type "1" shows only the added label; type "0" shows the accept and ignore buttons.
            // Any other value leaves the visibility from the layout.
            if ("1".equals(list.get(position).type)) {
                tv_added.setVisibility(View.VISIBLE);
                tv_overlook.setVisibility(View.GONE);
                tv_add.setVisibility(View.GONE);

            } else if ("0".equals(list.get(position).type)) {
                tv_added.setVisibility(View.GONE);
                tv_overlook.setVisibility(View.VISIBLE);
                tv_add.setVisibility(View.VISIBLE);


            }
            // Stores the type of the row bound most recently in the activity field.
            type = list.get(position).type;

            tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    extra = list.get(position).extra;
                    status = "0";

                    // This local type shadows the field, so the intents below get this row's own
                    // type.
                    final String type = list_group_message.get(position).type;
                    final String userId = list_group_message.get(position).userId;


                    // Only when extra is "9" and type is "0" does accept open a child screen
                    // instead of posting. With no students it opens AddChildrenActivity with onTop
                    // "add"; otherwise it opens SelectChildrenActivity. Both screens receive
                    // groupId, type and userId.
                    if ("9".equals(list_group_message.get(position).extra) && "0".equals(list_group_message.get(position).type)) {
                        if (hasChildred == 0) {
                            startActivity(new Intent(GroupNotificationActivity.this, AddChildrenActivity.class)
                                    .putExtra("onTop", "add")
                                    .putExtra("groupId", list_group_message.get(position).groupId)
                                    .putExtra("type", type)
                                    .putExtra("userId", userId));
                        } else {

                            startActivity(new Intent(GroupNotificationActivity.this, SelectChildrenActivity.class)
                                    .putExtra("groupId", list_group_message.get(position).groupId)
                                    .putExtra("type", type)
                                    .putExtra("userId", userId));

                        }
                    } else {
                        // addGroup reads the status "0" set above as the accept decision.
                        addGroup(list.get(position).groupId, list.get(position).userId);
                    }

                }
            });
            tv_overlook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore always posts straight away, with no check on extra or hasChildred.
                    status = "1";
                    addGroup(list.get(position).groupId, list.get(position).userId);
                }
            });
            return view;
        }
    }


}
