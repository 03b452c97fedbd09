/*
 * Shows a splash layout for two seconds, then opens the guide screen on the first launch and the
 * main screen on later launches, storing a flag so the guide appears only once. While the splash
 * is showing, setMessage checks the "user_info" preferences and, if the stored "isLoding" value is
 * "true", sends the saved phone and password to the login endpoint. When login succeeds, it
 * rewrites "user_info" with the returned id and tokens and then calls loginOther, which posts a
 * login-log entry using the new token. Navigation does not wait for either request, so their
 * callbacks can arrive after this activity has finished.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.bm.dingdong.R;
import com.bm.dingdong.utils.JsonUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SplishActivity extends BaseActivity {
    /**
     * Delay in milliseconds before the posted runnable in init chooses the next screen.
     */
    private final int SPLASH_DISPLAY_LENGHT = 2000;
    //表示是否是第一次启动的 SharedPreferences
    private SharedPreferences preferences;
    /**
     * Created only on the first-launch branch, to clear the "firststart" flag.
     */
    private SharedPreferences.Editor editor;
    /**
     * Opens the "user_info" file that setMessage reads the saved login from.
     */
    private SharedPreferences sharedPreferences;
    @Override
    public int inflateContentView() {
        return R.layout.activity_splish;
    }

    @Override
    public void findViews() {

    }

    @Override
    public void init() {
        //获取程序中SharedPreferences 文件 ，SharedPreferences 都是存在xml中的
         preferences = getSharedPreferences("", MODE_PRIVATE);
        // Called before the delay is posted, so the silent login request starts while the splash
        // is still on screen.
        setMessage();
        // The runnable runs 2000 ms later on the Handler's looper and decides between
        // GuideActivity and MainActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取preferences 中 firststart 键值 默认为true
                boolean ifFirstStart = preferences.getBoolean("firststart", true);
                // On the first launch the key is absent, so the default true is read and the flag
                // is written as false before the guide opens; every later launch reads false and
                // goes to MainActivity.
                if (ifFirstStart) {
                    // 修改键值
                    editor = preferences.edit();
                    editor.putBoolean("firststart",false);
                    // commit writes synchronously, so the false flag is stored before this screen
                    // finishes.
                    editor.commit(); //提交
                    Intent intent = new Intent();
                    intent.setClass(SplishActivity.this,GuideActivity.class);
                    startActivity(intent); // 启动一个activity
                    // Both branches finish this activity, so pressing back on the next screen does
                    // not return to the splash.
                    SplishActivity.this.finish();// 关闭当前页
                }else{ // 进入主页
                    Intent intent = new Intent();
                    intent.setClass(SplishActivity.this,MainActivity.class);
                    startActivity(intent); // 启动一个activity
                    SplishActivity.this.finish();// 关闭当前页
                }
            }
        },SPLASH_DISPLAY_LENGHT);
    }

    private void setMessage() {
        sharedPreferences = getSharedPreferences("user_info",MODE_PRIVATE);
        // The default "" fails the equals check below, so the login request is sent only when the
        // stored value is exactly "true".
        String isLoding = sharedPreferences.getString("isLoding", "");
        String phone = "";
        String password = "";
        if (isLoding.equals("true")){
            phone = sharedPreferences.getString("UserPhone", "");
            password = sharedPreferences.getString("UserPassword", "");
            // A missing phone or password is sent as "".
            login(phone,password);
        }
    }

    private <T> void login(String phone, String password) {
        String path = "https://api.example/dingdong-app/member/login";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("cellphone",phone);
        params.addBodyParameter("password",password);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // On success, the phone and password are written back along with id, token and
                // rongyunToken from data.object, and "isLoding" stays "true". The commit happens
                // before loginOther because that method reads "UserToken" from this same file.
                if (JsonUtil.isSuccess(json)){
                    SharedPreferences sharedPreferences = getSharedPreferences("user_info",MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("UserPhone",phone);
                    editor.putString("UserPassword",password);
                    editor.putString("UserId", JsonUtil.GetStringByLevel(json, "data","object","id"));
                    editor.putString("UserToken",JsonUtil.GetStringByLevel(json,"data","object","token"));
                    editor.putString("UserTeacherToken",JsonUtil.GetStringByLevel(json,"data","object","rongyunToken"));
                    editor.putString("isLoding","true");
                    editor.commit();
                    loginOther();
                }else {
                    // A failure reply with no "msg" shows "-" instead of an empty toast.
                    String msg = JsonUtil.GetStringByLevel(json, "msg");
                    showToast(TextUtils.isEmpty(msg)?"-":msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any request error shows the same no-network message, whatever the actual cause.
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

    private <T> void loginOther() {
        // Reads the token that login's commit has just stored.
        final SharedPreferences sharedPreferences = getSharedPreferences("user_info",MODE_PRIVATE);
        String path = "https://api.example/dingdong-app//other/addLoginLog";
        RequestParams params = new RequestParams(path);
        // Both body parameters are fixed at "0"; only the token changes between calls.
        params.addBodyParameter("loginType", "0");
        params.addBodyParameter("type","0");
        params.addBodyParameter("token",sharedPreferences.getString("UserToken",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                if (JsonUtil.isSuccess(json)){
                    // The progress dialog is stopped on success; a failed reply only shows its
                    // message here.
                    mDialogHelper.stopProgressDialog();

                }else {
                    String msg = JsonUtil.GetStringByLevel(json, "msg");
                    showToast(TextUtils.isEmpty(msg)?"-":msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancelled request also stops the progress dialog.
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                // onFinished stops the dialog as well, which covers the error path that only shows
                // a toast.
                mDialogHelper.stopProgressDialog();
            }
        });
    }

    @Override
    public void addListeners() {

    }

    @Override
    public void onBackPressed() {
    }
}
