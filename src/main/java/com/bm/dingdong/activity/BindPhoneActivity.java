/*
 * Binds a phone number to a third-party login identified by the openid passed in the Intent. The
 * user requests an SMS code, and a successful send starts a 60-second countdown on the code
 * button. Pressing Next verifies the code, and only then calls otherLoginPost, the login check
 * with the phone and openid. If that check succeeds, the tokens are saved to SharedPreferences and
 * the main screen opens. Otherwise the openid, name, phone and head image go on to the
 * password-setting screen. Two text watchers enable Next only when the phone has 11 characters and
 * the code has 6.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bm.dingdong.AppManager;
import com.bm.dingdong.R;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.utils.JsonUtil;
import com.bm.dingdong.utils.Tools;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BindPhoneActivity extends BaseActivity implements
        View.OnClickListener {

    private TimeCount mTimeCount;

    private Button buttonNext;

    private Button buttonGetYam;

    private EditText editTextPhone;

    private EditText editTextYzm;

    /**
     * Filled from Intent extras in init and forwarded by otherLoginPost; an absent extra leaves
     * the field null.
     */
    private String openid;

    private String name;

    private String headImg;


    @Override
    public int inflateContentView() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void findViews() {
        buttonNext = findViewById(R.id.bind_phone_next);
        buttonGetYam = findViewById(R.id.bind_phone_yzm_get);
        editTextPhone = findViewById(R.id.bind_phone_phone);
        editTextYzm = findViewById(R.id.bind_phone_yzm);
    }

    @Override
    public void init() {
        setTitleText("绑定手机");
        addTextListener();
        // The timer is only created here; getCode starts it after the server confirms the code was
        // sent, so a failed send leaves the button usable.
        mTimeCount = new TimeCount(60000, 1000);
        openid = getIntent().getStringExtra("openid");
        name = getIntent().getStringExtra("name");
        headImg = getIntent().getStringExtra("headImg");
    }

    @Override
    public void addListeners() {
        buttonNext.setOnClickListener(this);
        buttonGetYam.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bind_phone_yzm_get:
                // The trimmed phone is checked before any request; an invalid number only shows a
                // dialog and sends nothing.
                if (!Tools.validatePhone(editTextPhone.getText().toString().trim())) {
                    FastDialogUtils.getInstance().createSingleButtonDialog(BindPhoneActivity.this, "手机号格式不正确");
                } else {
                    getCode(editTextPhone.getText().toString().trim());
                }
                break;
            case R.id.bind_phone_next:
                // The fields are sent untrimmed here, while the code request trims the phone. Next
                // is reachable only when the watchers have enabled it.
                checkCodePost(editTextPhone.getText().toString(), editTextYzm.getText().toString());
                break;
        }
    }

    /**
     * 用户手机号获取验证码
     */
    private <T> void getCode(String phone) {
        RequestParams params = new RequestParams("https://api.example/dingdong-app//member/tLoginSendCode");
        params.addBodyParameter("phone", phone);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (JsonUtil.isSuccess(result)) {
                    showToast("获取验证码成功");
                    // Each tick disables the button until onFinish, which stops repeated requests
                    // during the 60 seconds.
                    mTimeCount.start();
                } else {
                    // On a server-side failure, the response's msg field is shown as the toast
                    // text.
                    showToast(JsonUtil.GetStringByLevel(result, "msg"));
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
     * 用户验证码验证
     */
    private <T> void checkCodePost(final String phone, String code) {
        // The dialog is stopped in onFinished, which xUtils runs after onSuccess or onError.
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://api.example/dingdong-app//member/tLoginCheckCode");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", code);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (JsonUtil.isSuccess(result)) {
                    // Only a verified code leads on to the login check; a rejected code shows the
                    // server's msg and stays on this screen.
                    otherLoginPost(phone);
                } else {
                    showToast(JsonUtil.GetStringByLevel(result, "msg"));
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
                mDialogHelper.stopProgressDialog();
            }
        });
    }

    /**
     * 三方登录
     */
    private <T> void otherLoginPost(final String phone) {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://api.example/dingdong-app//member/tLoginCheck");
        params.addBodyParameter("phone", phone);
        // Pairs the verified phone with the third-party openid so the server can tell whether this
        // account is already bound.
        params.addBodyParameter("weChat", openid);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (JsonUtil.isSuccess(result)) {
                    // Saves the session before leaving. commit writes synchronously, so the values
                    // are stored before MainActivity starts.
                    SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE); // 实例化SharedPreferences对象
                    SharedPreferences.Editor editor = sharedPreferences.edit();// 实例化SharedPreferences.Editor对象
                    editor.putString("UserPhone", phone);//存入key
                    // The tokens are read from the nested path data.object.token and
                    // data.object.teacherToken of the response.
                    editor.putString("UserToken", JsonUtil.GetStringByLevel(result, "data", "object", "token"));//存入key
                    editor.putString("UserTeacherToken", JsonUtil.GetStringByLevel(result, "data", "object", "teacherToken"));//存入key
                    editor.putString("isLoding", "true");
                    editor.commit();
                    startActivity(new Intent(BindPhoneActivity.this, MainActivity.class));
                    // Runs after MainActivity is started, so the login-flow screens are closed
                    // behind it.
                    AppManager.getAppManager().finishAllActivity();
                } else {
                    // A failed check is treated as an account that is not yet bound. The user goes
                    // on to set a password, with upPage marking this third-party route.
                    Intent intent = new Intent();
                    intent.setClass(BindPhoneActivity.this, SettingPasswordActivity.class);
                    intent.putExtra("upPage", "three");
                    // Concatenating with an empty string turns a null extra into the text "null"
                    // rather than passing null.
                    intent.putExtra("openid", "" + openid);
                    intent.putExtra("name", "" + name);
                    intent.putExtra("phone", "" + phone);
                    intent.putExtra("headImg", "" + headImg);
                    startActivity(intent);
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
                mDialogHelper.stopProgressDialog();
            }
        });


    }

    /**
     * 监听输入
     */
    private void addTextListener() {
        /**
         * 输入框监听
         */
        editTextPhone.addTextChangedListener(new TextWatcher() {
            // Holds the sequence given to beforeTextChanged, and afterTextChanged judges the
            // length from it.
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.temp = s;

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The phone length is read from temp, while the code length is read trimmed from
                // the other field. For example, an 11-character phone with a 5-character code
                // keeps Next disabled. A length above 11 matches neither branch and leaves the
                // button as it was.
                if (temp.length() < 11) {
                    buttonNext.setEnabled(false);
                }

                if (temp.length() == 11) {
                    if (editTextYzm.getText().toString().trim().length() == 6) {
                        buttonNext.setEnabled(true);
                    } else {
                        buttonNext.setEnabled(false);
                    }
                }
            }
        });
        editTextYzm.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the phone watcher with 6 as the required code length, cross-checked
                // against a trimmed 11-character phone. A code longer than 6 also leaves the
                // button unchanged.
                if (temp.length() < 6) {
                    buttonNext.setEnabled(false);
                }

                if (temp.length() == 6) {
                    if (editTextPhone.getText().toString().trim().length() == 11) {
                        buttonNext.setEnabled(true);
                    } else {
                        buttonNext.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * Drives the code button during the wait. Integer division turns, for example, 45200 ms
     * remaining into the label "45s后重新获取".
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the button becomes clickable again and shows a retry label.
            buttonGetYam.setText("重新验证");
            buttonGetYam.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is set on every tick, not once, and only onFinish restores it.
            buttonGetYam.setClickable(false);
            buttonGetYam.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }
}
