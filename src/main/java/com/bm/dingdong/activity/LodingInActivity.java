/*
 * Runs the sign-in screen, which offers phone-and-password login and WeChat login and hands off to
 * MainActivity once the server accepts. The phone path checks the number and saves or clears the
 * remembered credentials in the "user_info" preferences, then posts the login. On success it saves
 * ids and tokens, registers a JPush alias through mHandler, connects to RongIM when a chat token
 * came back, and registers this activity as RongIM's user and group info provider. The WeChat path
 * goes from authorize or authListener through UIHandler to handleMessage and otherLogin; a
 * rejected openid opens BindPhoneActivity. After RongIM connects, getFriendList and getGroupList
 * fill the lists that getUserInfo and getGroupInfo search, and a user not found there is fetched
 * through getLateInfo.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bm.dingdong.App;
import com.bm.dingdong.AppManager;
import com.bm.dingdong.R;
import com.bm.dingdong.bean.FriendListBean;
import com.bm.dingdong.bean.GruopListBean;
import com.bm.dingdong.bean.LateInfoBean;
import com.bm.dingdong.receiver.ExampleUtil;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.utils.JsonUtil;
import com.bm.dingdong.utils.Logger;
import com.bm.dingdong.utils.Tools;
import com.google.gson.Gson;
import com.mob.tools.utils.UIHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * describe： 登录页面
 */

public class LodingInActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, RongIM.UserInfoProvider, RongIM.GroupInfoProvider {

    private ImageButton buttonBack;
    private TextView textViewForgetPassword;
    private Button buttonFinish;
    private ImageButton buttonShowPassword;
    /**
     * Password visibility toggle state: 0 shows the password masked and 1 shows it as plain text;
     * only showPassword flips it.
     */
    private int showPasswordType = 0;
    private EditText editTextPassword;
    private EditText editTextPhone;
    private TextView mTvRightOperate;
    /**
     * WeChat user id, set by authorize or authListener; handleMessage reads this field, not the
     * message, when it calls otherLogin, and it is also passed on to BindPhoneActivity.
     */
    private String openid;
    private String name;


    /**
     * Message codes sent through UIHandler into handleMessage; of these, MSG_LOGIN is the one that
     * leads on to otherLogin.
     */
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_USERID_FOUND = 1;
    private ImageView imageViewWxLoding;
    private String headImg;
    /**
     * Both point at the private "user_info" file; the one editor is shared by init, isNullEndLogin
     * and the login callback, and each batch of writes ends with commit.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private CheckBox cb_remember_password;

    /**
     * Avatar from the WeChat profile, forwarded as the "headImg" extra when the openid must be
     * bound to a phone.
     */
    private String userIcon;//微信头像

    /**
     * Set from the login response's rongyunToken and used by rongLogin as the RongIM connect
     * token.
     */
    private String userTeacherToken;
    /**
     * Server session token from the login response; getFriendList and getGroupList send it, so it
     * must be set before rongLogin's success path runs.
     */
    private String token;
    /**
     * Starts empty in init and is rebuilt by getFriendList; getUserInfo searches it, so lookups
     * made before the first load simply miss.
     */
    private List<FriendListBean.Data.Object> friendList;
    /**
     * Scratch value for one friend's display name inside the getFriendList loop; its value is only
     * meaningful within that iteration.
     */
    private String maskedName;
    /**
     * Replaced wholesale by getGroupList and searched by getGroupInfo.
     */
    private List<GruopListBean.Data.Object> groupList;
    private String maskedLateName;
    /**
     * Taken from the login response and shown as "家长-" plus this value as the current RongIM
     * user's name.
     */
    private String teacherName;


    @Override
    public int inflateContentView() {
        return R.layout.activity_loding_in;
    }

    @Override
    public void findViews() {
        imageViewWxLoding = findViewById(R.id.wx_loding);
        buttonBack = findViewById(R.id.loding_in_back);
        textViewForgetPassword = findViewById(R.id.loding_in_forget_password);
        mTvRightOperate = findViewById(R.id.loding_in_register);
        buttonFinish = findViewById(R.id.loding_in_bt_finish);
        buttonShowPassword = findViewById(R.id.loding_in_password_show);
        editTextPassword = findViewById(R.id.loding_in_password);
        editTextPhone = findViewById(R.id.loding_in_phone);
        cb_remember_password = findViewById(R.id.cb_remember_password);

    }

    @Override
    public void init() {
        // The lists are created before any provider callback can read them, so getUserInfo and
        // getGroupInfo never see null lists.
        friendList = new ArrayList<>();
        groupList = new ArrayList<>();

        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this);
        textViewForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The watchers are attached before the fields are prefilled, so the setText calls below
        // already pass through them and set the button state.
        addTextListener();
        //存储帐号密码
        sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Both fields default to an empty string when nothing was saved, and the password is empty
        // unless "remember" was checked at the last login.
        editor = sharedPreferences.edit();
        editTextPhone.setText(sharedPreferences.getString("UserPhone", ""));
        editTextPassword.setText(sharedPreferences.getString("UserPassword", ""));
        //判断编辑框中有无数据
        ifEdittextHaveData();

    }

    /**
     * describe：已保存的密码不少于6位时启用登录按钮
     */
    private void ifEdittextHaveData() {
        // This only ever enables the button. For example, a saved password "123456" has length 6
        // and enables it; a shorter one leaves the button in its existing state.
        if (editTextPassword.getText().length() >= 6) {
            buttonFinish.setEnabled(true);
        }
    }

    @Override
    public void addListeners() {
        imageViewWxLoding.setOnClickListener(this);
        buttonBack.setOnClickListener(this);
        textViewForgetPassword.setOnClickListener(this);
        mTvRightOperate.setOnClickListener(this);
        buttonFinish.setOnClickListener(this);
        buttonShowPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch matches one view registered in addListeners.
        switch (v.getId()) {
            case R.id.loding_in_back://返回
                finish();
                break;
            case R.id.loding_in_register://注册
                Intent intentRegister = new Intent(LodingInActivity.this, RegisterActivity.class);
                startActivity(intentRegister);
                break;
            case R.id.loding_in_password_show:
                //显示密码
                showPassword();
                break;
            case R.id.loding_in_bt_finish://确定
                isNullEndLogin();

                break;
            case R.id.loding_in_forget_password://忘记密码
                Intent intent = new Intent(LodingInActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.wx_loding://微信登录

                // ShareSDK resolves the WeChat platform; isClientValid reports whether the WeChat
                // app is installed, and without it onClick returns before any authorization
                // starts.
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                //判断是否安装微信客户端
                if (!wechat.isClientValid()) {
                    showToast("您未安装微信，请安装微信或使用手机号注册登陆");
                    return;
                }
                authorize(wechat);
                break;
        }

    }

    /**
     * describe：显示密码
     */
    private void showPassword() {
        // Each call flips between the two states and swaps both the input type and the icon, so
        // the icon always matches what the field shows.
        if (showPasswordType == 0) {
            showPasswordType = 1;
            editTextPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//明文
            buttonShowPassword.setImageResource(R.mipmap.register_key_show);
        } else if (showPasswordType == 1) {
            showPasswordType = 0;
            // Combining the text class with the password variation is what masks the input again.
            editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//密文
            buttonShowPassword.setImageResource(R.mipmap.register_key_no_show);
        }
    }

    /**
     * describe：点击登录，先判断有无数据
     */
    private void isNullEndLogin() {

        //获取手机号和密码
        String szUserName = editTextPhone.getText().toString().trim();
        // Both values are trimmed, so surrounding spaces are never sent or saved.
        String szPwd = editTextPassword.getText().toString().trim();
        // An invalid number only shows a dialog; nothing is saved and no request is sent.
        if (!Tools.validatePhone(szUserName)) {
            FastDialogUtils.getInstance().createSingleButtonDialog(this, "手机号格式不正确");
        } else {
            // With "remember" checked, both phone and password are saved; otherwise only the phone
            // is kept and the password is blanked, so the next init prefills just the number.
            if (cb_remember_password.isChecked()) {
                editor.putString("UserPhone", editTextPhone.getText().toString().trim());
                editor.putString("UserPassword", editTextPassword.getText().toString().trim());
                // commit writes synchronously, so the values are on disk before the request
                // starts.
                editor.commit();
            } else {
                editor.putString("UserPhone", editTextPhone.getText().toString().trim());
                editor.putString("UserPassword", "");
                editor.commit();
            }
            login(szUserName, szPwd);
        }
    }

    /**
     * describe：登录
     *
     * @param phone:
     * @param password:
     */
    private <T> void login(String phone, String password) {

        // The dialog is stopped in every callback; onFinished stops it again after success, error
        // or cancel, so an extra stop must be harmless.
        mDialogHelper.startProgressDialog();
        // 传参
        RequestParams params = new RequestParams("https://service.example/dingdong-app/member/login");
        params.addBodyParameter("cellphone", phone);
        params.addBodyParameter("password", password);
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                // On success every user field is read from data.object, as "data" → "object" → key
                // through JsonUtil.GetStringByLevel.
                if (JsonUtil.isSuccess(result)) {
                    Log.e("---444------", "login success");

                    // The user id becomes the JPush alias; setAlias only queues a message on
                    // mHandler, so this does not block the callback.
                    setAlias(JsonUtil.GetStringByLevel(result, "data", "object", "id"));
                    //用户id
                    editor.putString("UserId", JsonUtil.GetStringByLevel(result, "data", "object", "id"));
                    //用户token
                    editor.putString("UserToken", JsonUtil.GetStringByLevel(result, "data", "object", "token"));
                    //用户老师token
                    editor.putString("UserTeacherToken", JsonUtil.GetStringByLevel(result, "data", "object", "rongyunToken"));

                    //昵称
                    editor.putString("nickName", JsonUtil.GetStringByLevel(result, "data", "object", "nickName"));
                    //用户头像
                    editor.putString("headImg", JsonUtil.GetStringByLevel(result, "data", "object", "headImg"));

                    // Marks the stored session as logged in for other screens reading "user_info".
                    editor.putString("isLoding", "true");
                    //存储数据
                    token = JsonUtil.GetStringByLevel(result, "data", "object", "token");
                    headImg = JsonUtil.GetStringByLevel(result, "data", "object", "headImg");
                    teacherName = JsonUtil.GetStringByLevel(result, "data", "object", "teacherName");

                    // All preference writes above are committed together before navigation.
                    editor.commit();

                    userTeacherToken = JsonUtil.GetStringByLevel(result, "data", "object", "rongyunToken");

                    // RongIM is connected only when a non-empty chat token came back; otherwise
                    // the user still reaches MainActivity without a chat connection.
                    if (!Tools.isNull(userTeacherToken)) {
                        rongLogin();
                    }

                    // Clears the messages of the private conversation with id "disable_11" and
                    // then removes that conversation from the list.
                    RongIM.getInstance().getRongIMClient().clearMessages(Conversation.ConversationType.PRIVATE, "disable_11");
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, "disable_11", null);

                    // The second argument, true, asks RongIM to cache what the providers return,
                    // which is why later refreshUserInfoCache calls can fill in names.
                    RongIM.setUserInfoProvider(LodingInActivity.this, true);
                    RongIM.setGroupInfoProvider(LodingInActivity.this, true);

                    Intent intent1 = new Intent(LodingInActivity.this, MainActivity.class);
                    startActivity(intent1);
                    // MainActivity is started first, then every tracked activity is finished,
                    // including this one.
                    AppManager.getAppManager().finishAllActivity();

                } else {
                    // Failure shows the server's msg, or "-" when it is empty or missing.
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                // Any transport error is reported as a network problem, whatever its cause.
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                mDialogHelper.stopProgressDialog();
            }
        });
    }

    /**
     * Posts a login record with the saved UserToken (empty string if none) and opens MainActivity
     * when the server accepts it, finishing only this activity.
     */
    private <T> void loginOther() {
        SharedPreferences shared = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        RequestParams params = new RequestParams("https://service.example/dingdong-app//other/addLoginLog");
        params.addBodyParameter("loginType", "1");
        params.addBodyParameter("type", "0");
        params.addBodyParameter("token", shared.getString("UserToken", ""));
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (JsonUtil.isSuccess(result)) {

                    // Only the success branch stops the dialog here, but onCancelled and
                    // onFinished also stop it, so it closes on every path.
                    mDialogHelper.stopProgressDialog();

                    Intent intent1 = new Intent(LodingInActivity.this, MainActivity.class);
                    startActivity(intent1);
                    finish();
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
            public void onCancelled(CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                mDialogHelper.stopProgressDialog();
            }
        });
    }

    /**
     * describe：编辑框内容监听
     */
    private void addTextListener() {

        //手机号
        editTextPhone.addTextChangedListener(new TextWatcher() {
            // Each watcher keeps the text seen in beforeTextChanged and, after the change,
            // combines its own field's length with a live read of the other field.
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only with a non-empty phone and a trimmed password of at
                // least six characters; e.g. phone "138…" with password "12345" stays disabled
                // until the sixth character.
                if (temp.length() < 1) {
                    buttonFinish.setEnabled(false);
                }
                if (temp.length() >= 1) {
                    if (editTextPassword.getText().toString().trim().length() >= 6) {
                        buttonFinish.setEnabled(true); //password.length()为获取当前密码长度，大于6位可点击
                    } else {
                        buttonFinish.setEnabled(false);
                    }
                }
            }
        });

        //密码
        editTextPassword.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the phone watcher: under six characters disables, six or more enables
                // only if the trimmed phone is non-empty.
                if (temp.length() < 6) {
                    buttonFinish.setEnabled(false); //password.length()为获取当前密码长度，小于6位不可点击
                }
                if (temp.length() >= 6) {
                    if (editTextPhone.getText().toString().trim().length() >= 1) {
                        buttonFinish.setEnabled(true); //password.length()为获取当前密码长度，大于6位可点击
                    } else {
                        buttonFinish.setEnabled(false);
                    }
                }
            }
        });
    }

    private void authorize(Platform plat) {
        Log.e("=====", "authorize(Platform plat)");

        // Closes any progress dialog before a possible jump to the WeChat app.
        mDialogHelper.stopProgressDialog();
        // A still-valid earlier authorization is reused: openid, icon and name come from the
        // platform's local store without another round trip.
        if (plat.isAuthValid()) {//获取授权是否有效
            //获取微信信息、
            openid = plat.getDb().getUserId();
            userIcon = plat.getDb().getUserIcon();
            name = plat.getDb().getUserName();

            // Only a non-empty openid short-circuits; otherwise a fresh authorization runs below
            // even when the old one is valid.
            if (!TextUtils.isEmpty(openid)) {
                //发送用户信息
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                loginWithPlatform(plat.getName(), openid, null);
                return;
            }
        }
        // showUser(null) starts authorization and profile retrieval; the result arrives in
        // authListener.
        plat.setPlatformActionListener(authListener); // 设置授权事件回调
        plat.SSOSetting(true); // 关闭SSO授权
        plat.showUser(null);
    }

    /**
     * Receives the outcome of showUser; only the "Wechat" platform name leads on to a login.
     */
    PlatformActionListener authListener = new PlatformActionListener() {
        public void onComplete(Platform plat, int actionStatus,
                               HashMap<String, Object> res) {
            Toast.makeText(LodingInActivity.this, "====onComplete===", Toast.LENGTH_SHORT).show();
            // The profile fields are saved into this activity's fields before loginWithPlatform so
            // that handleMessage and otherLogin can read them.
            if ("Wechat".equals(plat.getName())) {
                openid = plat.getDb().getUserId();
                name = plat.getDb().getUserName();
                userIcon = plat.getDb().getUserIcon();

                //登录陆
                loginWithPlatform(plat.getName(), plat.getDb().getUserId(), res);
            }
        }

        // Errors only show a toast; no login is attempted.
        public void onError(Platform plat, int actionStatus, Throwable t) {
            // 执行出错
            showToast("====onError===");
        }

        public void onCancel(Platform plat, int actionStatus) {
            // 取消
        }
    };

    /**
     * Only the platform name travels in the message; routing through UIHandler makes handleMessage
     * run on the UI thread, where it reads openid from the field.
     */
    private void loginWithPlatform(String plat, String userId, HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Returns false for every message; MSG_LOGIN is the case that does work beyond showing a
     * toast.
     */
    public boolean handleMessage(Message msg) {
        Log.e("=====", "handleMessage(Message msg)");
        switch (msg.what) {
            // Uses the openid field set by authorize or authListener.
            case MSG_LOGIN: {
                //登录
                otherLogin(openid);

            }
            break;
            case MSG_AUTH_CANCEL: {
                // These toasts show the quoted text itself, not string resources.
                Toast.makeText(this, "R.string.auth_cancel", Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                Toast.makeText(this, "R.string.auth_error", Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(this, "R.string.auth_complete", Toast.LENGTH_SHORT).show();
            }
            break;
        }
        return false;
    }

    private <T> void otherLogin(String weChat) {

        // The server looks up the account by the WeChat openid.
        RequestParams params = new RequestParams("https://service.example/dingdong-app//member/tLogin");
        params.addBodyParameter("weChat", weChat);
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // On success, a fresh editor on the same "user_info" file stores the session
                // token, the teacherToken value and the login flag, then moves to MainActivity as
                // login does.
                if (JsonUtil.isSuccess(result)) {

                    SharedPreferences shared = LodingInActivity.this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = shared.edit();
                    ed.putString("UserToken", JsonUtil.GetStringByLevel(result, "data", "object", "token"));
                    ed.putString("UserTeacherToken", JsonUtil.GetStringByLevel(result, "data", "object", "teacherToken"));

                    ed.putString("isLoding", "true");
                    ed.commit();

                    Intent intent1 = new Intent(LodingInActivity.this, MainActivity.class);
                    startActivity(intent1);
                    AppManager.getAppManager().finishAllActivity();
                } else {
                    // Any response without success sends the user to bind a phone; the "+ \"\""
                    // concatenation turns a null field into the text "null".
                    Intent intent1 = new Intent();
                    intent1.setClass(LodingInActivity.this, BindPhoneActivity.class);
                    intent1.putExtra("openid", openid + "");
                    intent1.putExtra("name", name + "");
                    intent1.putExtra("headImg", userIcon + "");
                    startActivity(intent1);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what ShareSDK.initSDK set up in init.
        ShareSDK.stopSDK(this);
    }

    private void rongLogin() {

        // Connects only when running in the app's main process, matched by comparing the package
        // name with the current process name from App.
        if (getApplicationInfo().packageName.equals(App
                .getCurProcessName(this))) {
            //连接融云，参数：Token,第一个参数为服务端获取的Token
            RongIM.connect(userTeacherToken,
                    new RongIMClient.ConnectCallback() {
                        @Override
                        public void onTokenIncorrect() {
                            //Token错误
                        }

                        @Override
                        public void onSuccess(String text) {

                            //用户id
                            if (RongIM.getInstance() != null) {
                                // Caches fixed "系统消息" names for the "SIGN_IN" and "app_invite"
                                // ids, then sets the current user as "家长-" plus teacherName with
                                // the login avatar.
                                App.rongId = text;
                                Log.e("---id---", text);

                                //融云帐号的name
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo("SIGN_IN",
                                        "系统消息", Uri.parse("")));
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo("app_invite",
                                        "系统消息", Uri.parse("")));

                                //登录成功，获取融云id和用户名、用户头像
                                RongIM.getInstance().setCurrentUserInfo(new UserInfo(App.rongId,
                                        "家长-" + teacherName, Uri.parse(headImg)));
                                //缓存
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(App.rongId,
                                        "家长-" + teacherName, Uri.parse(headImg)));

                                // Both list requests read the token field, which login set before
                                // calling rongLogin.
                                getFriendList();
                                getGroupList();
                            }

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            //连接不上错误
                        }
                    });
        }
    }

    private static final String TAG = "JPush";
    /**
     * 设置别名
     */
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * describe：设置别名
     *
     * @param alias
     */
    private void setAlias(String alias) {
        // The alias is applied on mHandler rather than directly, so the timeout retry below can
        // re-post the same message with a delay.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * Code 0 means success, 6002 a timeout that is retried once per callback, and every other code
     * is only logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Logger.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Logger.i(TAG, logs);
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        // Retries after 1000 × 60 = 60000 ms, only when ExampleUtil reports a
                        // connection; each new timeout schedules another retry.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Logger.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Logger.e(TAG, logs);
            }

        }

    };


    /**
     * Handles only MSG_SET_ALIAS, calling JPush with the alias in msg.obj, no tags, and
     * mAliasCallback for the result.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Logger.d(TAG, "Set alias in handler.");
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj,
                            null,
                            mAliasCallback);
                    break;

                default:
                    Logger.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    @Override
    public Group getGroupInfo(String groupId) {
        // Linear search comparing the group id as text, so numeric id 12 matches "12"; a miss
        // returns null.
        for (int i = 0; i < groupList.size(); i++) {
            if (("" + groupList.get(i).id).equals(groupId)) {
                return new Group("" + groupList.get(i).id,
                        groupList.get(i).groupName, Uri.parse(groupList.get(i).groupImg));
            }
        }
        Log.e("群组", "UserId is ：" + groupId);
        return null;
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        // A friend found in friendList is answered at once; otherwise getLateInfo fetches the user
        // in the background and null is returned for now.
        for (int i = 0; i < friendList.size(); i++) {
            if (friendList.get(i).userId.equals(userId)) {
                return new UserInfo(friendList.get(i).userId,
                        friendList.get(i).userName, Uri.parse(friendList.get(i).headImg));
            }
        }
        Log.e("用户端", "UserId is ：" + userId);

        // The answer arrives later through refreshUserInfoCache in getLateInfo's callback.
        getLateInfo(userId);

        return null;
    }

    /**
     * describe：好友列表
     */
    private <T> void getFriendList() {

        // Requests the friend list for the session token; the body is parsed with Gson into
        // FriendListBean.
        RequestParams params = new RequestParams("https://service.example/dingdong-app//rongyun/getFriendListById");
        params.addBodyParameter("token", token);
        params.addBodyParameter("type", "0");
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {

                Log.e("===好友列表===", "received");

                Gson gson = new Gson();
                FriendListBean info = gson.fromJson(result, FriendListBean.class);

                // Status 0 means success; only then is the list cleared and rebuilt, so a failed
                // request keeps the previous entries.
                if (info != null && info.status == 0) {

                    friendList.clear();

                    FriendListBean.Data data = info.data;

                    List<FriendListBean.Data.Object> list = info.data.object;

                    for (int i = 0; i < list.size(); i++) {

                        // Each entry is copied into a new inner Object of data and appended, so
                        // friendList indexes line up with list indexes inside this loop.
                        FriendListBean.Data.Object friend = data.new Object(list.get(i).id, list.get(i).phone, list.get(i).headImg,
                                list.get(i).userId, list.get(i).userName, list.get(i).rongyunToken);
                        friend.id = list.get(i).id;
                        friend.phone = list.get(i).phone;
                        friend.headImg = list.get(i).headImg;
                        friend.userId = list.get(i).userId;
                        friend.userName = list.get(i).userName;
                        friend.rongyunToken = list.get(i).rongyunToken;
                        friendList.add(friend);

                        // 手机号形式的名称隐藏中间四位
                        if (Tools.validatePhone(friendList.get(i).getName())) {
                            maskedName = friendList.get(i).getName().substring(0, friendList.get(i).getName().length()
                                    - friendList.get(i).getName().substring(3).length()) + "****" + friendList.get(i).getName().substring(7);
                        } else {
                            maskedName = friendList.get(i).getName();
                        }

                        //头像名称的缓存
                        if (list.get(i).userId.contains("t")) {
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(friendList.get(i).userId,
                                    "老师-" + maskedName, Uri.parse(friendList.get(i).headImg)));
                        } else if (list.get(i).userId.contains("s")) {
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(friendList.get(i).userId,
                                    "家长-" + maskedName, Uri.parse(friendList.get(i).headImg)));
                        }
                    }

                } else if (info != null && info.msg != null) {
                    // A failure with a message only shows it; the list is left unchanged.
                    showToast(info.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * describe：群组列表
     */
    private <T> void getGroupList() {
        // Same token and type as the friend list request, parsed into GruopListBean.
        RequestParams params = new RequestParams("https://service.example/dingdong-app//rongyun/getGroupsInfo");
        params.addBodyParameter("token", token);
        params.addBodyParameter("type", "0");
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {

                Log.e("===群组列表===", result);

                Gson gson = new Gson();
                GruopListBean info = gson.fromJson(result, GruopListBean.class);

                if (info != null && info.status == 0) {
                    // On status 0 the whole list is replaced by the server's groups; otherwise the
                    // old list stays.
                    groupList.clear();
                    groupList.addAll(info.data.object);
                } else if (info != null && info.msg != null) {
                    showToast(info.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * describe：最近好友信息
     */
    private <T> void getLateInfo(final String id) {
        // Asks the server for one user by id, the id RongIM could not find in friendList.
        RequestParams params = new RequestParams("https://service.example/dingdong-app//rongyun/getLatelyFriendInfo");
        params.addBodyParameter("userId", id);
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                Log.e("===最近好友信息===", result);
                Gson gson = new Gson();
                LateInfoBean info = gson.fromJson(result, LateInfoBean.class);

                if (info != null && info.status == 0) {
                    // Same masking as in getFriendList: the first three digits, then "****", then
                    // the part from index 7 onward.
                    if (Tools.validatePhone(info.data.object.userName)) {
                        maskedLateName = info.data.object.userName.substring(0, info.data.object.userName.length()
                                - info.data.object.userName.substring(3).length()) + "****" + info.data.object.userName.substring(7);
                    } else {
                        maskedLateName = info.data.object.userName;
                    }


                    // Uses the same "t"/"s" labelling as getFriendList; when the id is the
                    // connected user's own App.rongId it also becomes the current user info.
                    if (info.data.object.id.contains("t")) {
                        if (info.data.object.id.equals(App.rongId))
                            RongIM.getInstance().setCurrentUserInfo(new UserInfo(info.data.object.id,
                                    "老师-" + maskedLateName, Uri.parse(info.data.object.headImg)));
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(info.data.object.id,
                                "老师-" + maskedLateName, Uri.parse(info.data.object.headImg)));

                    } else if (info.data.object.id.contains("s")) {
                        if (info.data.object.id.equals(App.rongId))
                            RongIM.getInstance().setCurrentUserInfo(new UserInfo(info.data.object.id,
                                    "家长-" + maskedLateName, Uri.parse(info.data.object.headImg)));
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(info.data.object.id,
                                "家长-" + maskedLateName, Uri.parse(info.data.object.headImg)));

                    }
                } else if (info != null && info.msg != null) {
                    // Non-zero status with a message only shows a toast; nothing is cached, so
                    // RongIM keeps the null it got from getUserInfo.
                    showToast(info.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
