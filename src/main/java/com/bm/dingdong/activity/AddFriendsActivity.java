/*
 * Lets the user look up other users by phone number and send friend requests from the results.
 * init builds an empty result list that the inner adapter shares. The search button posts the
 * phone number with the saved token, and a successful reply replaces that list and refreshes the
 * view. Each result row's button depends on the row's type: it opens a RongIM private chat, shows
 * a pending notice, or calls addFriend. On success, addFriend reruns the search with the field's
 * current text so the row's new state is shown.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.SeacherFriendBean;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.utils.ViewHolder;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 添加好友
 */
public class AddFriendsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Spacer at the top of the screen, sized to the status bar in init or hidden on older
     * releases.
     */
    private View topView;
    private ImageView iv_back;
    private TextView tv_searche;
    private EditText et_search;
    private PullToRefreshListView pull_add_friend;
    private LinearLayout ll_default;
    /**
     * Login token read once in init and sent with both the search request and the add request.
     */
    private String token;

    /**
     * Backing list owned by the activity and handed by reference to the adapter, so it is cleared
     * and refilled in place rather than replaced; the adapter shows the changes after
     * notifyDataSetChanged.
     */
    private ArrayList<SeacherFriendBean.Data.Object> list_friend;
    private AddfriendAdapter addfriendAdapter;
    @Override
    public int inflateContentView() {
        return R.layout.activity_add_friends;
    }

    @Override
    public void findViews() {
        topView = findViewById(R.id.topView);
        iv_back = findViewById(R.id.iv_back);
        tv_searche = findViewById(R.id.tv_searche);
        et_search = findViewById(R.id.et_search);
        pull_add_friend = findViewById(R.id.pull_add_friend);
        ll_default = findViewById(R.id.ll_default);

    }

    @Override
    public void init() {
        // JELLY_BEAN_MR2 is API level 18, so on 18 and below the spacer is removed; from 19 on its
        // height is set to the value from Tools.getStatusbarHeigth.
        if(Tools.getAndroidSDKVersion() <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            topView.setVisibility(View.GONE);
        }else{
            ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
            layoutParams.height  = Tools.getStatusbarHeigth(this);
            topView.setLayoutParams(layoutParams);
            topView.setVisibility(View.VISIBLE);
        }
        // The search key is a phone number, so the field asks for a numeric keyboard.
        et_search.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Falls back to the empty default when no token was saved under "UserToken".
        token = getSharedPreferences("user_info", MODE_PRIVATE).getString("UserToken","");
        list_friend = new ArrayList<SeacherFriendBean.Data.Object>();
        addfriendAdapter = new AddfriendAdapter(this,list_friend);
        pull_add_friend.setAdapter(addfriendAdapter);
        // Results come from a single query, so pull-to-refresh gestures are turned off.
        pull_add_friend.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void addListeners() {
        iv_back.setOnClickListener(this);
        tv_searche.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_searche:
                // Input that Tools.isNull rejects shows a prompt and sends no request.
                if(Tools.isNull(et_search.getText().toString())){
                    showToast("请输入手机号");
                }else {
                    seacherFriendByPhone(et_search.getText().toString());
                }

                break;

        }
    }

    private <T> void seacherFriendByPhone(String phone){

        // The dialog is stopped again in onSuccess or onError.
        mDialogHelper.startProgressDialog();

        RequestParams params = new RequestParams("https://service.app.example/dingdong-app//rongyun/queryUserByPhone");
        params.addBodyParameter("token", token);
        params.addBodyParameter("type","0");
        params.addBodyParameter("phone", phone);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===搜索好友===", result);
                Gson gson = new Gson();
                SeacherFriendBean info = gson.fromJson(result, SeacherFriendBean.class);
                // A status of 0 is success; any other parsed reply only shows its msg, if present,
                // and leaves the current list as it was.
                if (info != null && info.status == 0) {
                    // Clearing before adding means each search replaces the previous results
                    // rather than appending to them.
                    list_friend.clear();
                    list_friend.addAll(info.data.object);
                    // ll_default is the empty-result view: a number that matches no account
                    // returns zero rows, so the list stays empty and this view is shown over it.
                    if(info.data.object.size()<=0){
                        ll_default.setVisibility(View.VISIBLE);
                    }else{
                        ll_default.setVisibility(View.GONE);
                    }
                    addfriendAdapter.notifyDataSetChanged();
                } else if (info!=null && info.msg != null) {
                    showToast(info.msg);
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

    /**
     * Sends a friend request to the user id taken from a result row of type "2".
     */
    private <T> void addFriend(String passivityUserId){
        mDialogHelper.startProgressDialog();

        RequestParams params = new RequestParams("https://service.app.example/dingdong-app//rongyun/addFriendsByPhone");
        params.addBodyParameter("token",token);
        params.addBodyParameter("type","0");
        params.addBodyParameter("passivityUserId", passivityUserId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                try {
                    JSONObject resultObj = new JSONObject(new String(result));
                    // optString returns an empty string when "status" is absent, so a missing
                    // field counts as a non-success without throwing.
                    String status = resultObj.optString("status");
                    // Only status "0" gets feedback; any other status is silent.
                    if(status.equals("0")){
                        showToast("添加成功，待对方确认");
                        // Rerunning the search refreshes the row, e.g. a row of type "2" shown as
                        // 添加 should come back as type "0" shown as 待确认. It uses the field's
                        // current text, which may have been edited since the first search.
                        seacherFriendByPhone(et_search.getText().toString());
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

    /**
     * Binds each search result to a row with avatar, name and one action button whose label and
     * click behaviour both depend on the row's type.
     */
    public class AddfriendAdapter extends BaseAdapter{
        private Context context;
        private ArrayList<SeacherFriendBean.Data.Object> list;
        private boolean type = false;

        public AddfriendAdapter(Context _context,ArrayList<SeacherFriendBean.Data.Object> _list){
            this.context = _context;
            this.list = _list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are simply positions.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View v= LayoutInflater.from(context).inflate(R.layout.item_add_friend,null);
            ImageView iv_path = ViewHolder.get(v,R.id.iv_icon);
            TextView tv_title = ViewHolder.get(v,R.id.tv_title);
            TextView tv_msg = ViewHolder.get(v,R.id.tv_msg);
            Button tv_add = ViewHolder.get(v,R.id.tv_add);
            // Rows without a head image keep the layout's default image. Others load at 240x240,
            // center-cropped into an oval, with R.mipmap.tt shown on failure.
            if(!TextUtils.isEmpty(list.get(position).headImg)) {
                Picasso.with(context)
                        .load(list.get(position).headImg)
                        .resize(240,240)
                        .centerCrop()
                        .transform(new RoundedTransformationBuilder()
                                .oval(true)
                                .build())
                        .error(R.mipmap.tt)
                        .into(iv_path);
            }

            tv_title.setText(list.get(position).userName);
            // type: "1" 已是好友, "0" 待对方确认, "2" 可添加
            if("1".equals(list.get(position).type)){
                tv_add.setText("发消息");
            }else if("0".equals(list.get(position).type)){
                // Only pending rows swap the button background to the undetermined image.
                tv_add.setText("待确认");
                tv_add.setBackgroundResource(R.mipmap.undetermined);
            }else if("2".equals(list.get(position).type)){
                tv_add.setText("添加");
            }


            // position is final, so the listener reads the row's entry at click time. A type other
            // than "0", "1" or "2" leaves the layout's button text and makes the click do nothing.
            tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if("0".equals(list.get(position).type)){
                        showToast("请求已发送，等待对方确认");
                    }else if("1".equals(list.get(position).type)){

                        // The chat starts only when RongIM has an instance, using the row's id as
                        // the target and its userName as the title.
                        if(RongIM.getInstance() != null)
                            RongIM.getInstance().startPrivateChat(AddFriendsActivity.this,list.get(position).id,list.get(position).userName);

                    }else if("2".equals(list.get(position).type)){
                        addFriend(list.get(position).id);
                    }
                }
            });
        return v;
        }
    }

}
