/*
 * Shows one event's details and lets a logged-in user favourite it, unfavourite it, or enrol in
 * it. init reads the event id from the messageId extra and loads the details with the stored
 * token. The reply sets isFavorite and isApply, which drive the title-bar icon, the enrol button,
 * and which favourite request a tap sends. The HTML content is wrapped in a styled page before the
 * WebView shows it. Each tap checks the login flag first and opens the login screen when the flag
 * is not "true".
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.ActivityDetailBean;
import com.bm.dingdong.utils.JsonUtil;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 活动详情
 */
public class ActivityDetailActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private String id;
    private Button buttonAdd;
    private ImageView mIvRightOperate;
    /**
     * isFavorite and isApply hold the server's flags as strings; both stay null until the details
     * have loaded.
     */
    private String isFavorite, isLoding, isApply;
    private SharedPreferences sharedPreferences;

    @Override
    public int inflateContentView() {
        return R.layout.activity_detail_activity;
    }

    @Override
    public void findViews() {
        buttonAdd = findViewById(R.id.activity_detail_add);
        webView = findViewById(R.id.activity_detail_webview);
        mIvRightOperate = findViewById(R.id.iv_right_operate);
    }

    @Override
    public void init() {
        setTitleText("活动详情");
        setRightOperateIcon(R.mipmap.a5_8_n);
        setRightOperateWord("收藏");
        sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        isLoding = sharedPreferences.getString("isLoding", "");
        // The same id is sent with the detail, favourite and enrol requests.
        id = getIntent().getStringExtra("messageId");
        getMessage(id);
    }

    private <T> void getMessage(String id) {
        mDialogHelper.startProgressDialog();
        RequestParams requestParams = new RequestParams("https://service.host.example/dingdong-app//activity/getDetails");
        requestParams.addBodyParameter("id", id);
        // The token is sent with the id, and the reply's isCollect and isApply are read as this
        // user's state.
        requestParams.addBodyParameter("token",sharedPreferences.getString("UserToken",""));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Gson gson = new Gson();
                // Parsed before the success check; on failure the bean is unused, and the message
                // is read from the raw JSON instead.
                ActivityDetailBean bean = gson.fromJson(result, ActivityDetailBean.class);

                if (JsonUtil.isSuccess(result)) {
                    Log.e("===活动详情===",result);
                    // Concatenating with an empty string turns the numeric flag into text, so 1
                    // becomes "1". Any value other than "0" or "1" leaves the icon and button
                    // unchanged.
                    isFavorite = bean.data.object.isCollect + "";
                    isApply = bean.data.object.isApply + "";
                    if (isFavorite.equals("0")) {
                        setRightOperateIcon(R.mipmap.a5_8_n);
                    } else if (isFavorite.equals("1")) {
                        setRightOperateIcon(R.mipmap.a5_8_o);
                    }
                    if (isApply.equals("1")) {
                        buttonAdd.setText("已报名");
                        buttonAdd.setEnabled(false);
                    } else if (isApply.equals("0")) {
                        buttonAdd.setText("立即报名");
                        buttonAdd.setEnabled(true);
                    }
                    // Wraps the content in a page that pads it by 10px, caps image width to the
                    // screen and forces 18px text, so server HTML with fixed sizes still fits.
                    String css ="<html><head><style type='text/css'>body{" +
                            "overflow-x:hidden;margin:0;padding:0;background:#fff;color:#000;font-size:18px;" +
                            "font-family:Arial,'microsoft yahei',Verdana}img{margin:0;padding:0;border:0;vertical-align:top}" +
                            ".wrapper" +
                            "{box-sizing:border-box;padding:10px;width:100%}" +
                            "p{color:#666;line-height:1.6em}" +
                            ".wrapper img" +
                            "{width:auto!important;height:auto!important;max-width:100%}" +
                            "p,span,p span" +
                            "{font-size:18px!important}" +
                            "</style></head><body><div class='wrapper'>"+bean.data.object.content+"</div></body></html>";
                    webView.loadDataWithBaseURL(null, css, "text/html", "utf-8", null);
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
            public void onCancelled(Callback.CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                mDialogHelper.stopProgressDialog();
            }
        });
    }

    /**
     * Marks the event as a favourite. On success the filled icon is shown and isFavorite becomes
     * "1", so the next tap removes it; on failure nothing changes locally.
     */
    private <T> void favoriteAdd(String id) {
        RequestParams requestParams = new RequestParams("https://service.host.example/dingdong-app//collection/add");
        requestParams.addBodyParameter("type", "1");
        requestParams.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
        requestParams.addBodyParameter("objectType", "0");
        requestParams.addBodyParameter("id", id);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (JsonUtil.isSuccess(result)) {
                    setRightOperateIcon(R.mipmap.a5_8_o);
                    isFavorite = "1";
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    private <T> void favoriteDelete(String id) {
        RequestParams requestParams = new RequestParams("https://service.host.example/dingdong-app//collection/delete");
        requestParams.addBodyParameter("type", "1");
        requestParams.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
        requestParams.addBodyParameter("objectType", "0");
        // The delete call sends the event under byObejctId, while the add call sends it under id.
        requestParams.addBodyParameter("byObejctId", id);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (JsonUtil.isSuccess(result)) {
                    setRightOperateIcon(R.mipmap.a5_8_n);
                    isFavorite = "0";
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    @Override
    public void addListeners() {
        mIvRightOperate.setOnClickListener(this);
        buttonAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_operate:
                isLoding = sharedPreferences.getString("isLoding", "");
                if (!isLoding.equals("true")) {
                    toLodingIn();
                } else {
                    // Neither branch runs while isFavorite is still null, so taps made before the
                    // details load do nothing.
                    if ("0".equals(isFavorite)) {
                        favoriteAdd(id);
                    } else if ("1".equals(isFavorite)) {
                        favoriteDelete(id);
                    }
                }
                break;
            case R.id.activity_detail_add:
                // Reads the flag fresh on each tap, as the favourite branch does, but without
                // updating the isLoding field.
                if (!sharedPreferences.getString("isLoding", "").equals("true")) {
                    toLodingIn();
                } else {
                    addActivity(id);
                }
                break;
        }
    }

    /**
     * Enrols the user. Success disables the button and shows the enrolled label, matching what the
     * detail reply shows when isApply is "1".
     */
    private <T> void addActivity(String id) {
        RequestParams requestParams = new RequestParams("https://service.host.example/dingdong-app//activity/enroll");
        requestParams.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
        requestParams.addBodyParameter("id", id);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (JsonUtil.isSuccess(result)) {
                    buttonAdd.setText("已报名");
                    buttonAdd.setEnabled(false);
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * Opens the login screen on top of this one; nothing here reloads the details when the user
     * comes back.
     */
    private void toLodingIn() {
        Intent intent = new Intent(this, LodingInActivity.class);
        startActivity(intent);
    }
}
