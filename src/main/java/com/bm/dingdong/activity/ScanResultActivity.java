/*
 * Shows the group behind a scanned code and lets the user join it or open its chat. init reads the
 * saved token and the groupId extra, then getTwoCodeResult posts them and stores the parsed reply
 * in info. That reply sets the group name, the image and the button label. A click calls addGroup
 * while the status is "0" and opens the group chat otherwise. A successful join may also post
 * addClass for the stored student id, then fetches the result again so the button switches to its
 * joined label. Every request reads the token and groupId fields set in init.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.bean.TwoCodeBean;
import com.bm.dingdong.picasso.PicassoFactory;
import com.bm.dingdong.utils.JsonUtil;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 扫码结果
 */
public class ScanResultActivity extends BaseActivity {

    private Button add_group;
    private ImageView im_group;
    private TextView tv_group_name;
    /**
     * Last parsed scan reply, null until the first request parses; the click handler reads its
     * status to choose between joining and chatting.
     */
    private TwoCodeBean info;
    /**
     * Token from the user_info preferences, or an empty string when none is saved; it is sent as
     * is.
     */
    private String token;
    /**
     * Group id from the launching Intent; null when the extra is absent.
     */
    private String groupId;


    @Override
    public int inflateContentView() {
        return R.layout.activity_scan_result;
    }

    @Override
    public void findViews() {
        add_group = findViewById(R.id.add_group);
        im_group = findViewById(R.id.im_group);
        tv_group_name = findViewById(R.id.tv_group_name);
    }

    @Override
    public void init() {
        setTitleText("扫码结果");
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("UserToken", "");
        groupId = getIntent().getStringExtra("groupId");

        // The request reads token and groupId, so both are loaded before it starts.
        getTwoCodeResult();

    }

    @Override
    public void addListeners() {
        add_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come before a reply has arrived, or after it failed to parse, do
                // nothing.
                if (info == null || info.data == null) return;
                /**0为未加入 1为已加入*/
                if ("0".equals(info.data.object.status)) {
                    // Status "0" means not joined, so the click joins; any other value, null
                    // included, opens the chat instead.
                    addGroup();
                } else {
                    // The chat opens only when RongIM has an instance; otherwise the click has no
                    // effect.
                    if (RongIM.getInstance() != null) {
                        App.getInstance().myClass = "2";
                        RongIM.getInstance().
                                startGroupChat(ScanResultActivity.this, groupId, info.data.object.groupName);
                    }
                }
            }
        });

    }

    /**
     * 获取二维码扫描结果
     */
    private <T> void getTwoCodeResult() {
        // The dialog started here is stopped in onSuccess and in onError.
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://service.app-server.example/dingdong-app//rongyun/saulQrCode");
        params.addBodyParameter("token", token);
        params.addBodyParameter("type", "0");
        params.addBodyParameter("groupId", groupId);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===二维码结果===",result);
                Gson mGson = new Gson();
                // Replaces info each time, so the fetch after a join changes what the next click
                // does.
                info = mGson.fromJson(result, TwoCodeBean.class);
                // Status 0 is success. Any other status shows the server's msg, and nothing is
                // shown when msg is null.
                if (info != null && info.status == 0) {
                    tv_group_name.setText(info.data.object.groupName);

                    /**0为未加入 1为已加入*/
                    if ("0".equals(info.data.object.status)) {
                        add_group.setText("加入该群");
                    } else {
                        add_group.setText("进入该群");
                    }

                    // The image loads only when a URL is present, with the default icon as
                    // placeholder during the load.
                    if (!TextUtils.isEmpty(info.data.object.groupImg)) {
                        PicassoFactory.createPicasso(ScanResultActivity.this).
                                load(info.data.object.groupImg).
                                placeholder(R.mipmap.default_icon).
                                into(im_group);
                    }
                } else if (info != null && info.msg != null) {
                    showToast(info.msg);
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
     * 加入群聊
     */
    private <T> void addGroup() {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://service.app-server.example/dingdong-app//rongyun/saulQrCodeAddGroup");
        params.addBodyParameter("token", token);
        params.addBodyParameter("type", "0");
        params.addBodyParameter("groupId", groupId);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                try {
                    //0   成功
                    JSONObject jsonObject = new JSONObject(new String(result));
                    if (jsonObject.optString("status").equals("0")) {
                        showToast("成功加入");
                        // addClass is posted only when a student id is stored on the App object.
                        // It runs alongside the fetch below, not before it.
                        if (!TextUtils.isEmpty(App.getInstance().stuId)){
                            addClass();
                        }
                        // Fetching again reloads the status, so the button changes from the join
                        // label to the enter label.
                        getTwoCodeResult();

                    } else {
                        showToast(jsonObject.optString("msg"));
                    }


                } catch (JSONException e) {
                    // A malformed reply is only logged, since the dialog was already stopped
                    // above.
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
     * 加入班级
     */
    private <T> void addClass() {

        // Sends the student id instead of the token and starts no progress dialog of its own.
        RequestParams params = new RequestParams("https://service.app-server.example/dingdong-app//other/addClass");
        params.addBodyParameter("studentId", App.getInstance().stuId);
        params.addBodyParameter("groupId", groupId);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // JsonUtil.isSuccess decides the outcome; on failure the msg field is read with
                // JsonUtil.GetStringByLevel and shown.
                if (JsonUtil.isSuccess(result)) {
                    mDialogHelper.stopProgressDialog();
                } else {
                    showToast(JsonUtil.GetStringByLevel(result, "msg"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                // onFinished stops the dialog on every outcome.
                mDialogHelper.stopProgressDialog();
            }
        });
    }

}
