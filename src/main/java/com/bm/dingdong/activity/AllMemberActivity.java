/*
 * Shows a paged list of chat group members and lets the user mute, unmute or remove them through
 * HTTP posts. init reads the token, type and isMyClass extras, binds an adapter over list_all and
 * loads page one. Pull gestures reset or advance currentPage, and typing in the search box
 * replaces the list with search results. mSelectState, keyed by each member's numeric id, is
 * shared by the rows, the header toggle and getSelectedIds, and after a successful mute or delete
 * the list is rebuilt from page one.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.bean.AllmenberBean;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.utils.ViewHolder;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 全部群成员
 *
 */
public class AllMemberActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private ImageView iv_right_operate;
    private PullToRefreshListView all_member_list;
    /**
     * True while every listed member is marked in mSelectState; the next header tap then sends
     * isGag "0" instead of "1".
     */
    private boolean forbid = false;
    /**
     * Members loaded so far across pages; silentUser and delUser replace it with a new list before
     * reloading, so the adapter must be rebound to it afterwards.
     */
    private ArrayList<AllmenberBean.Data.Object> list_all;
    private AllMemberAdapter allMemberAdapter;
    private EditText et_key_search;
    private String token;
    private String type;
    /**
     * Display name computed by getView for the row being built.
     */
    private String str;
    /**
     * 1-based page number sent as pageNo.
     */
    private int currentPage = 1;
    /**
     * Mute flag sent by silentUser, "1" to mute and "0" to unmute, always assigned just before the
     * call.
     */
    private String isGag;
    private String ids;
    /**
     * Set to 1 when the last loaded page or search result is final, so pull-up stops sending
     * requests.
     */
    private int endPage;
    private boolean mIsMyClass;

    @Override
    public int inflateContentView() {
        return R.layout.activity_all_member;
    }

    @Override
    public void findViews() {
        iv_right_operate = findViewById(R.id.iv_right_operate);
        all_member_list = findViewById(R.id.all_member_list);
        et_key_search = findViewById(R.id.et_key_search);
    }

    @Override
    public void init() {
        // The title starts with a fixed count; getGroupList overwrites it with the response's code
        // field on each successful load.
        setTitleText("群组成员(127)");
        setRightOperateIcon(R.mipmap.aa_6_3_3_z);
        setRightOperateWord("全选");
        // Falls back to an empty string when no token is stored; sent with the list, mute and
        // delete requests.
        token = getSharedPreferences("user_info", MODE_PRIVATE).getString("UserToken", "");
        type = getIntent().getStringExtra("type");
        mIsMyClass = getIntent().getBooleanExtra("isMyClass", false);
        list_all = new ArrayList<>();
        allMemberAdapter = new AllMemberAdapter(this, list_all);
        all_member_list.setAdapter(allMemberAdapter);
        // BOTH enables pull-down reload and pull-up paging.
        all_member_list.setMode(PullToRefreshBase.Mode.BOTH);
        // Type "0" hides the header toggle and "1" shows it; getView applies the same rule to each
        // row's controls, and any other value leaves the layout default.
        if ("0".equals(type)) {
            iv_right_operate.setVisibility(View.GONE);
        } else if ("1".equals(type)) {
            iv_right_operate.setVisibility(View.VISIBLE);
        }
        // Every text change triggers searchUser, so the box drives the list's contents.
        et_key_search.addTextChangedListener(watcher);
        getGroupList();
    }

    @Override
    public void addListeners() {
        iv_right_operate.setOnClickListener(this);
        all_member_list.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_operate://全选/取消全选
                // Not all marked yet: mark every listed member and mute them all.
                if (!forbid) {
                    if (list_all != null) {
                        // Cleared first so only the members currently in list_all end up marked.
                        mSelectState.clear();
                        int size = list_all.size();
                        // An empty list returns here, before the icon, flag or any request
                        // changes.
                        if (size == 0) {
                            return;
                        }
                        for (int i = 0; i < size; i++) {
                            int _id = list_all.get(i).id;
                            mSelectState.put(_id, true);
                        }
                    }
                    iv_right_operate.setImageResource(R.mipmap.aa_6_3_3_a);
                    forbid = true;
                    isGag = "1";
                } else {
                    iv_right_operate.setImageResource(R.mipmap.aa_6_3_3_z);
                    forbid = false;
                    isGag = "0";
                }
                List<String> ids = getSelectedIds();
                // Strips the brackets and spaces of List.toString, e.g. [a1, b2] prints as "[a1,
                // b2]" and becomes "a1,b2"; an empty list becomes "".
                String idss = ids.toString().substring(1, ids.toString().length() - 1).replaceAll(" ", "");
                silentUser(idss.trim());
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The list is emptied and the adapter notified before the request so old rows disappear
        // while page one loads.
        list_all.clear();
        allMemberAdapter.notifyDataSetChanged();
        currentPage = 1;
        getGroupList();
        // Posted before the response arrives, so the refresh header closes without waiting for the
        // data.
        handler.post(runnable);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // currentPage is advanced before the end check; when endPage is 1 only a toast is shown
        // and no request is sent.
        currentPage++;
        if (endPage == 1) {
            showToast("已到最后一页");
            handler.post(runnable);
        } else {
            getGroupList();
            handler.post(runnable);
        }
    }

    /**
     * Created during field initialisation on the activity's thread, so the runnable runs on that
     * thread's queue.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            all_member_list.onRefreshComplete();
        }
    };

    /**
     * 获得群成员列表
     */
    private <T> void getGroupList() {
        mDialogHelper.startProgressDialog();
        // Requests one page of ten members for the group in App.GruopId.
        RequestParams params = new RequestParams("https://service.school.example/dingdong-app//rongyun/getChatGroupUsers");
        params.addBodyParameter("groupId", App.GruopId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("pageNo", currentPage + "");
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("type", "0");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===全部成员===", result);
                Gson gson = new Gson();
                AllmenberBean info = gson.fromJson(result, AllmenberBean.class);
                if (info != null && info.status == 0) {
                    // A page shorter than 10 marks the end, e.g. 7 items sets endPage 1; a full
                    // final page of exactly 10 leaves endPage 0, so one more pull-up returns an
                    // empty page.
                    if (info.data.object.size() < 10) {
                        endPage = 1;
                    } else {
                        endPage = 0;
                    }
                    // Appended so paged results accumulate.
                    list_all.addAll(info.data.object);
                    setTitleText("群组成员(" + info.code + ")");
                    // A new adapter is bound over list_all because list_all may be a different
                    // list object than the one the old adapter holds.
                    allMemberAdapter = new AllMemberAdapter(AllMemberActivity.this, list_all);
                    all_member_list.setAdapter(allMemberAdapter);
                } else {
                    if (info != null && info.msg != null) {
                        showToast(info.msg);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                // Every request error shows the same no-network toast.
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
     * Builds one row per member and reads and writes the activity's mSelectState, forbid, header
     * icon and mute fields, so rows both reflect and change the select-all state.
     */
    public class AllMemberAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<AllmenberBean.Data.Object> list;

        public AllMemberAdapter(Context _context, ArrayList<AllmenberBean.Data.Object> _list) {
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call, so listeners and child lookups always bind to a
            // fresh view.
            View view = LayoutInflater.from(context).inflate(R.layout.item_all_member, null);
            ImageView iv_icon = ViewHolder.get(view, R.id.iv_icon);
            TextView tv_title = ViewHolder.get(view, R.id.tv_title);
            // When Tools.validatePhone accepts the name, characters 3 to 6 are masked, e.g.
            // "13800001234" becomes "138" + "****" + "1234"; the first substring works out to the
            // first three characters.
            if (Tools.validatePhone(list.get(position).userName)) {
                str = list.get(position).userName.substring(0, list.get(position).userName.length() - list.get(position).userName.substring(3).length()) + "****" + list.get(position).userName.substring(7);
            } else {
                str = list.get(position).userName;
            }
            // The label prefix is chosen by a letter in userId, "s" tested before "t"; an id with
            // neither leaves the title unset.
            if (list.get(position).userId.contains("s")) {
                tv_title.setText("家长-" + str);
            } else if (list.get(position).userId.contains("t")) {
                tv_title.setText("老师-" + str);
            }
            final CheckBox im_notsee = ViewHolder.get(view, R.id.im_notsee);//禁言
            // The avatar is loaded only for a non-empty headImg, cropped to an oval at 240x240,
            // with a fallback image on load failure.
            if (!TextUtils.isEmpty(list.get(position).headImg)) {
                Picasso.with(context).load(list.get(position).headImg).resize(240, 240).centerCrop()
                        .transform(new RoundedTransformationBuilder().oval(true).build())
                        .error(R.mipmap.tt)
                        .into(iv_icon);
            }
            ImageView im_del = ViewHolder.get(view, R.id.im_del);//删除
            if ("0".equals(type)) {
                im_notsee.setVisibility(View.GONE);
                im_del.setVisibility(View.GONE);
            } else if ("1".equals(type)) {
                im_notsee.setVisibility(View.VISIBLE);
                im_del.setVisibility(View.VISIBLE);
            }
            int _id = list.get(position).id;
            // Each drawn row copies the server's isGag into mSelectState, so the marks follow the
            // mute flags of the rows drawn so far.
            if ("1".equals(list.get(position).isGag)) {
                im_notsee.setChecked(true);
                mSelectState.put(_id, true);
            } else {
                im_notsee.setChecked(false);
                mSelectState.delete(_id);
            }
            // The header shows all-selected only when the marked count equals the list size.
            if (mSelectState.size() == list.size()) {
                iv_right_operate.setImageResource(R.mipmap.aa_6_3_3_a);
                forbid = true;
            } else {
                iv_right_operate.setImageResource(R.mipmap.aa_6_3_3_z);
                forbid = false;
            }
            // Delete asks for confirmation first; only the confirm button calls delUser with this
            // position's userId.
            im_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FastDialogUtils.getInstance().createCustomDialog(context, "删除成员！", "该成员将被移除群组？", "取消", "确认", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            delUser(list_all.get(position).userId);
                        }
                    });
                }
            });
            // The listener is attached after setChecked, so setting the initial state does not
            // send a request.
            im_notsee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    CheckBox im_notsee = ViewHolder.get(buttonView, R.id.im_notsee);
                    boolean flag;
                    int _id = list.get(position).id;
                    // Flips the stored mark for this member rather than reading the checkbox, then
                    // recomputes whether all are marked.
                    flag = !mSelectState.get(_id, false);
                    if (flag) {
                        mSelectState.put(_id, true);
                    } else {
                        mSelectState.delete(_id);
                    }
                    if (mSelectState.size() == list.size()) {
                        iv_right_operate.setImageResource(R.mipmap.aa_6_3_3_a);
                        forbid = true;
                    } else {
                        iv_right_operate.setImageResource(R.mipmap.aa_6_3_3_z);
                        forbid = false;
                    }
                    // Collects the marked ids and stores them comma-and-space joined in the ids
                    // field.
                    List<Integer> selectedIds = new ArrayList<>();
                    for (int i = 0; i < mSelectState.size(); i++) {
                        if (mSelectState.valueAt(i)) {
                            selectedIds.add(mSelectState.keyAt(i));
                        }
                    }
                    ids = selectedIds.toString().substring(1, selectedIds.toString().length() - 1);
                    // The new checkbox state decides mute or unmute, and only this member's userId
                    // is sent.
                    if (im_notsee.isChecked()) {
                        isGag = "1";
                    } else {
                        isGag = "0";
                    }
                    silentUser(list_all.get(position).userId);
                }
            });
            // A row tap opens a private chat when isMyClass was passed true, otherwise the
            // member's profile screen.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsMyClass) {
                        RongIM.getInstance().startPrivateChat(AllMemberActivity.this, list_all.get(position).userId, list_all.get(position).userName);
                    } else {
                        startActivity(new Intent(AllMemberActivity.this, PersonalProfileActivity.class).putExtra("byUserId", list_all.get(position).userId));
                    }
                }
            });
            return view;
        }
    }

    /**
     * 搜索用户
     *
     * @param userName
     */
    private <T> void searchUser(String userName) {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://service.school.example/dingdong-app//rongyun/queryGroupUserByName");
        params.addBodyParameter("groupId", App.GruopId);
        if (!userName.equals("")) {
            params.addBodyParameter("userName", userName);
        }
        params.addBodyParameter("type", "0");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===成员===", result);
                Gson gson = new Gson();
                AllmenberBean info = gson.fromJson(result, AllmenberBean.class);
                if (info != null && info.status == 0) {
                    // 搜索结果一次返回全部，没有下一页
                    endPage = 1;
                    // The list is refilled in place and the current adapter notified instead of
                    // rebinding.
                    currentPage = 1;
                    list_all.clear();
                    list_all.addAll(info.data.object);
                    allMemberAdapter.notifyDataSetChanged();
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
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * onTextChanged fires on each edit, so every keystroke posts a search, including one with an
     * empty box.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchUser(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 禁言
     *
     * @param passivityUserId
     */
    private <T> void silentUser(String passivityUserId) {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://service.school.example/dingdong-app//rongyun/delgagOrgagGroupUser");
        params.addBodyParameter("token", token);
        params.addBodyParameter("passivityUserId", passivityUserId);
        params.addBodyParameter("groupId", App.GruopId);
        params.addBodyParameter("isGag", isGag);//是否禁言（0：否，1:是）,
        params.addBodyParameter("type", "0");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===禁言===", result);
                try {
                    JSONObject json = new JSONObject(new String(result));
                    // optString turns a numeric status into text, so both 0 and "0" count as
                    // success; any other status is ignored without a message.
                    if (json.optString("status").equals("0")) {
                        currentPage = 1;
                        // A fresh list and page one make the reload show the updated mute flags
                        // from the server.
                        list_all = new ArrayList<>();
                        getGroupList();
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
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 删除群成员
     *
     * @param passivityUserId
     */
    private <T> void delUser(String passivityUserId) {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://service.school.example/dingdong-app//rongyun/delGroupUserInfo");
        params.addBodyParameter("token", token);
        params.addBodyParameter("passivityUserId", passivityUserId);
        params.addBodyParameter("groupId", App.GruopId);
        params.addBodyParameter("type", "0");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                try {
                    JSONObject json = new JSONObject(new String(result));
                    if (json.optString("status").equals("0")) {
                        showToast("删除成功");
                        currentPage = 1;
                        // Replaced rather than cleared, which is why getGroupList binds a new
                        // adapter after loading.
                        list_all = new ArrayList<>();
                        getGroupList();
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
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Marks by member numeric id; true means selected or muted, and a missing key means unmarked.
     */
    private SparseArray<Boolean> mSelectState = new SparseArray<>();

    /**
     * Walks list_all in order and returns the userId strings of members whose numeric id is
     * marked; members not in list_all are never returned.
     */
    private final List<String> getSelectedIds() {
        List<String> selectedIds = new ArrayList<>();
        // select state is keyed by member id, so look each listed member up by its id
        for (int i = 0; i < list_all.size(); i++) {
            if (mSelectState.get(list_all.get(i).id, false)) {
                selectedIds.add(list_all.get(i).userId);
            }
        }
        return selectedIds;
    }

}
