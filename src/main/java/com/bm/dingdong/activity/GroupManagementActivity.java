/*
 * Manages one chat group identified by App.getInstance().GruopId: it loads the group's details and
 * members, lets the owner rename the group, opens the QR code and full member screens, and
 * dissolves or leaves the group. Each onResume posts chatManager; a successful response becomes
 * info and refills members, the list the inner adapter draws from. Click handlers read info for
 * the user's role (type "1" owner, "0" member) and for the group type, and do nothing until a load
 * has succeeded. Dissolve and leave first drop the local conversation, then post to the server,
 * and on status 0 close this screen and RongIMChatActivity.
 */
package com.bm.dingdong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.bean.GruopManagementBean;
import com.bm.dingdong.bean.GruopManagementBean.Data.Object.MemberList;
import com.bm.dingdong.dialog.ChangeGroupMessageDialog;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.views.MyListView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 群聊管理
 *
 */
public class GroupManagementActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_two_code, rl_group_member, rl_group_name;
    private Button dissolve_group;
    private TextView tv_group_name, tv_gruopNum, tv_name;
    private ImageView iv_right_operate;
    private MyListView my_listview;
    /**
     * Scratch value written by the adapter for each row it draws; it holds the display name of the
     * last member drawn.
     */
    private String maskedName;
    private GroupManagementAdapter adapter;
    /**
     * Last successful chatManager response; it is null until the first one arrives, which onClick
     * checks.
     */
    private GruopManagementBean info;

    /**
     * The same list instance the adapter holds; rows exist only after info has been set.
     */
    private List<GruopManagementBean.Data.Object.MemberList> members;
    private String token;

    @Override
    public int inflateContentView() {
        return R.layout.activity_group_management;
    }

    @Override
    public void findViews() {
        rl_group_name = findViewById(R.id.rl_group_name);
        rl_two_code = findViewById(R.id.rl_two_code);
        rl_group_member = findViewById(R.id.rl_group_member);
        my_listview = findViewById(R.id.my_listview);
        dissolve_group = findViewById(R.id.dissolve_group);
        tv_gruopNum = findViewById(R.id.tv_gruopNum);
        tv_name = findViewById(R.id.tv_name);
    }

    @Override
    public void init() {
        setTitleText("群聊管理");
        members = new ArrayList<GruopManagementBean.Data.Object.MemberList>();
        SharedPreferences preferences = getSharedPreferences("user_info", Activity.MODE_PRIVATE);
        token = preferences.getString("UserToken", "");
        // When myClass is "1", the QR row and the dissolve button start hidden; a later successful
        // load sets both from isSecretly instead.
        if ("1".equals(App.getInstance().myClass)) {
            rl_two_code.setVisibility(View.GONE);
            dissolve_group.setVisibility(View.GONE);
        }
        // The adapter keeps this same list, so clear, addAll and notifyDataSetChanged in the load
        // callback redraw the rows. The cast holds because members is created as an ArrayList above.
        adapter = new GroupManagementAdapter(this, (ArrayList<MemberList>) members);
        my_listview.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the name and members each time the screen comes back to the
        // front, for example after AllMemberActivity.
        getGruopManagement();
    }

    @Override
    public void addListeners() {
        rl_group_name.setOnClickListener(this);
        rl_two_code.setOnClickListener(this);
        dissolve_group.setOnClickListener(this);
        rl_group_member.setOnClickListener(this);
        my_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping one's own row, matched by rongId against the member's userId, only shows
                // a toast. In a group of type "1" a tap opens a private chat, otherwise the
                // member's profile. info is non-null here because members is filled only after
                // info is set.
                if (!App.getInstance().rongId.equals(members.get(position).userId)) {
                    //点击成员聊天
                    if ("1".equals(GroupManagementActivity.this.info.data.object.groupInfo.groupType)) {
                        RongIM.getInstance().startPrivateChat(GroupManagementActivity.this, members.get(position).userId, members.get(position).userName);
                    } else {
                        //点击跳转此人资料
                        startActivity(new Intent(GroupManagementActivity.this, PersonalProfileActivity.class).putExtra("byUserId", members.get(position).userId));
                    }
                } else {
                    showToast("当前无法与自己聊天！");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Until a load succeeds, every click handled here is ignored.
        if (info == null) return;
        switch (v.getId()) {
            case R.id.rl_group_name://修改群名称
                if ("1".equals(info.data.object.type)) {//群主
                    final ChangeGroupMessageDialog dialog = new ChangeGroupMessageDialog(this, R.style.custom_dialog_style);
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                    final EditText et_dialog = dialog.findViewById(R.id.et_dialog);
                    InputFilter[] filters = {new InputFilter.LengthFilter(20)};//限制位数
                    et_dialog.setFilters(filters);
                    // 引用父类点击确定的回调
                    dialog.confirm(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String contentText = dialog.getmEditText().getText().toString().trim();
                            // The toast shows only when the text is empty after trimming; any
                            // other text is sent.
                            if ("".equals(contentText) && contentText.length() <= 0) {
                                showToast("请输入群组名称");
                            } else {
                                // The check uses the trimmed text from getmEditText(), but the
                                // name that is sent is et_dialog's text as typed, without
                                // trimming.
                                upateGruopName(et_dialog.getText().toString());
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    showToast("您无权限，不能修改名称");
                }
                break;
            case R.id.rl_two_code://查看二维码
                // In a group of type "1" only the owner may open the QR code; in any other group
                // type every member may. classId is the group id turned into a string.
                if ("1".equals(info.data.object.groupInfo.groupType)) {
                    if ("1".equals(info.data.object.type)) {//群主
                        startActivity(new Intent(GroupManagementActivity.this, GroupTwoCodeActivity.class).putExtra("twoCode", info.data.object.groupInfo.groupQrCode).putExtra("groupName", info.data.object.groupInfo.groupName).putExtra("classId", info.data.object.groupInfo.id + ""));
                    } else {
                        showToast("您暂无查看群组二维码的权限！");
                    }
                } else {
                    startActivity(new Intent(GroupManagementActivity.this, GroupTwoCodeActivity.class).putExtra("twoCode", info.data.object.groupInfo.groupQrCode).putExtra("groupName", info.data.object.groupInfo.groupName).putExtra("classId", info.data.object.groupInfo.id + ""));
                }
                break;
            case R.id.rl_group_member://查看全部成员
                // isMyClass carries, as a boolean, whether App.getInstance().myClass is "1".
                startActivity(new Intent(GroupManagementActivity.this, AllMemberActivity.class).putExtra("type", info.data.object.type).putExtra("isMyClass","1".equals(App.getInstance().myClass)));
                break;
            case R.id.dissolve_group://解散群组
                if ("1".equals(info.data.object.type)) {//群主
                    // The local conversation is cleared and removed as soon as the user confirms,
                    // before the server answers, so it is gone even when deleteGroup does not
                    // return status 0.
                    FastDialogUtils.getInstance().createCustomDialog(this, "温馨提示！", "是否解散该群组？", "取消", "确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RongIM.getInstance().getRongIMClient().clearMessages(Conversation.ConversationType.GROUP, App.getInstance().GruopId);
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, App.getInstance().GruopId,null);
                            deleGruop();
                        }
                    });
                } else if ("0".equals(info.data.object.type)) {//群员
                    // Same order for a member leaving the group; a type other than "1" or "0"
                    // makes this click do nothing.
                    FastDialogUtils.getInstance().createCustomDialog(this, "温馨提示！", "是否退出该群组？", "取消", "确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RongIM.getInstance().getRongIMClient().clearMessages(Conversation.ConversationType.GROUP, App.getInstance().GruopId);
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, App.getInstance().GruopId,null);
                            drawalGruop();
                        }
                    });
                }
                break;
        }
    }

    //获取群聊管理
    private <T> void getGruopManagement() {
        mDialogHelper.startProgressDialog();
        // Posts the token, group id and type "0"; onError shows a no-network toast without
        // touching info or the list.
        RequestParams params = new RequestParams("https://app-server.example/dingdong-app//rongyun/chatManager");
        params.addBodyParameter("token", token);
        params.addBodyParameter("groupId", App.getInstance().GruopId);
        params.addBodyParameter("type", "0");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===群组管理===", result);
                Gson gson = new Gson();
                // Only a successful response replaces info; a failed one leaves the last good one.
                GruopManagementBean bean = gson.fromJson(result, GruopManagementBean.class);
                if (null != bean && bean.status == 0) {
                    info = bean;
                    members.clear();
                    // isSecretly alone decides whether the QR row and the dissolve button show,
                    // overriding what init set.
                    if (info.data.object.isSecretly) {
                        rl_two_code.setVisibility(View.VISIBLE);
                        dissolve_group.setVisibility(View.VISIBLE);
                    } else {
                        rl_two_code.setVisibility(View.GONE);
                        dissolve_group.setVisibility(View.GONE);
                    }
                    // The list was cleared above and is refilled here, so repeated onResume loads
                    // never duplicate rows.
                    members.addAll(info.data.object.memberList);
                    adapter.notifyDataSetChanged();
                    // The count shown is memberNum from the server, not the size of memberList.
                    tv_gruopNum.setText(info.data.object.memberNum + "人");
                    tv_name.setText(info.data.object.groupInfo.groupName);
                    // The button label follows the role; for any other type value it keeps its
                    // previous text.
                    if ("1".equals(info.data.object.type)) {
                        dissolve_group.setText("解散群组");
                    } else if ("0".equals(info.data.object.type)) {
                        dissolve_group.setText("退出群组");
                    }
                } else {
                    if (bean != null && bean.msg != null) {
                        showToast(bean.msg);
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

    //群组名称
    private <T> void upateGruopName(final String groupName) {
        // On status "0" only the title text is updated here; info keeps the old name until the
        // next load. Other statuses show nothing, and malformed JSON only prints a stack trace.
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://app-server.example/dingdong-app//rongyun/updateGroupName");
        params.addBodyParameter("token", token);
        params.addBodyParameter("type", "0");
        params.addBodyParameter("groupId", App.getInstance().GruopId);
        params.addBodyParameter("groupName", groupName);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===群组名称===", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns an empty string when status is absent, so a missing status
                    // counts as failure rather than throwing.
                    String status = jsonObject.optString("status");
                    if (status.equals("0")) {
                        tv_name.setText(groupName);
                        showToast("修改成功");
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

    //解散群组
    private <T> void deleGruop() {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://app-server.example/dingdong-app//rongyun/deleteGroup");
        params.addBodyParameter("token", token);
        params.addBodyParameter("groupId", App.getInstance().GruopId);
        params.addBodyParameter("type", "0");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    if (status.equals("0")) {
                        showToast("解散成功");
                        finish();
                        // Finishing RongIMChatActivity.instance as well closes the dissolved
                        // group's chat screen, not only this one.
                        RongIMChatActivity.instance.finish();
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

    //退出群组
    private <T> void drawalGruop() {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://app-server.example/dingdong-app//rongyun/withdrawalGroup");
        params.addBodyParameter("token", token);
        params.addBodyParameter("groupId", App.getInstance().GruopId);
        params.addBodyParameter("type", "0");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    // Same handling as deleGruop, though this request's onError only stops the
                    // dialog and shows no toast.
                    if (status.equals("0")) {
                        showToast("退出成功");
                        finish();
                        RongIMChatActivity.instance.finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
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
     * 创建适配器
     */
    public class GroupManagementAdapter extends BaseAdapter {
        /**
         * Holds the list passed in, the activity's own members, so refills done in the activity
         * show once notifyDataSetChanged is called.
         */
        private List<MemberList> members;
        private Context context;

        public GroupManagementAdapter(Context _context, ArrayList<MemberList> _list) {
            context = _context;
            members = _list;
        }

        @Override
        public int getCount() {
            return members == null ? 0 : members.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed placeholder values; the item click reads the
            // activity's members by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Each row is inflated once and its views cached in a ViewHolder tag; recycled rows
            // reuse both.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_group_management, null);
                viewHolder = new ViewHolder();
                viewHolder.contactitem_avatar_iv = convertView.findViewById(R.id.contactitem_avatar_iv);
                viewHolder.item_name = convertView.findViewById(R.id.item_name);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            MemberList member = members.get(position);
            // For a name that Tools.validatePhone accepts, the kept prefix length is the length
            // minus the length of substring(3), which is 3. An 11-character name therefore keeps
            // its first 3 and last 4 characters around "****". substring(7) needs the name to be
            // at least 7 characters long.
            if (Tools.validatePhone(member.userName)) {
                maskedName = member.userName.substring(0, member.userName.length() - member.userName.substring(3).length()) + "****" + member.userName.substring(7);
            } else {
                maskedName = member.userName;
            }
            // A userId containing "s" is labeled 家长 before "t" is checked, so an id with both
            // letters gets 家长. With neither letter the text is not set, and a recycled row keeps
            // its old label.
            if (member.userId.contains("s")) {
                viewHolder.item_name.setText("家长-" + maskedName);
            } else if (member.userId.contains("t")) {//老师
                viewHolder.item_name.setText("老师-" + maskedName);
            }
            // With no headImg nothing is loaded, so a recycled row keeps its previous image; a
            // failed load shows R.mipmap.tt instead. The image is resized to 240 by 240,
            // center-cropped and made oval.
            if (!TextUtils.isEmpty(member.headImg)) {
                Picasso.with(context).load(member.headImg).resize(240, 240).centerCrop().transform(new RoundedTransformationBuilder().oval(true).build()).error(R.mipmap.tt).into(viewHolder.contactitem_avatar_iv);
            }
            return convertView;
        }

        public class ViewHolder {
            ImageView contactitem_avatar_iv;
            TextView item_name;
        }
    }
}
