/*
 * Shows one activity's details and lets a logged-in user enroll in it; the activity's id arrives
 * as a serializable intent extra. init starts getMessage, which renders the returned HTML content
 * in a WebView and sets the enroll button from isApply. onClick checks the saved login flag and
 * then either opens LodingInActivity or calls addActivity. A successful enrollment only disables
 * the button locally, without reloading the details.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.ActivityDetailBean;
import com.bm.dingdong.utils.JsonUtil;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//活动详情
public class PushActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    /**
     * Activity id from the intent, used both to load the details and to enroll.
     */
    private String id;
    private SharedPreferences sharedPreferences;
    private Button buttonAdd;
    /**
     * Enrollment flag from the detail response, as a string: 1 means already enrolled and 0 means
     * not yet.
     */
    private String isApply;


    @Override
    public int inflateContentView() {
        return R.layout.activity_detail_activity;
    }

    @Override
    public void findViews() {
        webView = findViewById(R.id.activity_detail_webview);
        //添加
        buttonAdd = findViewById(R.id.activity_detail_add);

    }

    @Override
    public void init() {
        // The caller must put a String under the extra key id, because the value is read through
        // getSerializable and cast.
        id = (String) getIntent().getExtras().getSerializable("id");
        setTitleText("活动");
        sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
        getMessage(id);

    }


    @Override
    public void addListeners() {
        buttonAdd.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.activity_detail_add:
            // Both ids share the same login-then-enroll path.
            case R.id.iv_right_operate:
                //是否登陆
                boolean isLode = sharedPreferences.getString("isLoding","").equals("true");
                if (!isLode) {

                    //去登陆页面
                    toLodingIn();

                } else {
                    //已登陆，报名
                    addActivity(id);
                }

                break;
            default:
                break;
        }
    }

    //获取活动详情
    private <T> void getMessage(String id) {
        //加载动画
        mDialogHelper.startProgressDialog();
        //地址
        RequestParams requestParams = new RequestParams("https://service.dingdong.example/dingdong-app//activity/getDetails");
        //参数
        requestParams.addBodyParameter("id", id);
        // The token is empty for a user who never logged in, and the request is sent either way.
        requestParams.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
        //回调
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //停止动画
                mDialogHelper.stopProgressDialog();
                Gson gson = new Gson();
                // The response is parsed before the success check, but info is only read inside
                // the success branch.
                ActivityDetailBean info = gson.fromJson(result, ActivityDetailBean.class);
                if (JsonUtil.isSuccess(result)) {

                    Log.e("===活动详情===", result);

                    isApply = info.data.object.isApply + "";
                    // Any isApply value other than 1 or 0 leaves the button as it was.
                    if (isApply.equals("1")) {
                        buttonAdd.setText("已报名");
                        buttonAdd.setEnabled(false);
                    } else if (isApply.equals("0")) {
                        buttonAdd.setText("立即报名");
                        buttonAdd.setEnabled(true);
                    }

                    // Wraps the server's HTML fragment in a page whose styles cap images at the
                    // view width with auto height, hide horizontal overflow and force 18px text,
                    // so the content fits the screen. The base URL passed is null.
                    webView.loadDataWithBaseURL(null, "<html><head><style type='text/css'>body{overflow-x:hidden;margin:0;padding:0;background:#fff;color:#000;font-size:18px;font-family:Arial,'microsoft yahei',Verdana}img{margin:0;padding:0;border:0;vertical-align:top}.wrapper{box-sizing:border-box;padding:10px;width:100%}p{color:#666;line-height:1.6em}.wrapper img{width:auto!important;height:auto!important;max-width:100%}p,span,p span{font-size:18px!important}</style></head><body><div class='wrapper'>" + info.data.object.content + "</div></body></html>", "text/html", "utf-8", null);
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //停止动画
                mDialogHelper.stopProgressDialog();
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                //停止动画
                mDialogHelper.stopProgressDialog();
            }

            // Stopping the dialog here as well as in the other callbacks closes it whichever way
            // the request ends.
            @Override
            public void onFinished() {
                //停止动画
                mDialogHelper.stopProgressDialog();
            }
        });
    }

    //报名活动
    private <T> void addActivity(String id) {

        //地址
        RequestParams requestParams = new RequestParams("https://service.dingdong.example/dingdong-app//activity/enroll");
        //参数
        requestParams.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
        requestParams.addBodyParameter("id", id);
        //回调
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                //返回数据
                if (JsonUtil.isSuccess(result)) {

                    // Marks the activity as enrolled locally, matching the isApply 1 state from
                    // getMessage, without fetching the details again. Unlike getMessage,
                    // enrollment shows no progress dialog.
                    buttonAdd.setText("已报名");
                    buttonAdd.setEnabled(false);
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors only show a toast, and the button stays enabled so the user can tap
                // again.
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

    private void toLodingIn() {
        // Opens the login screen without finishing this activity, so going back returns here.
        Intent intent = new Intent(this, LodingInActivity.class);
        startActivity(intent);
    }

}
