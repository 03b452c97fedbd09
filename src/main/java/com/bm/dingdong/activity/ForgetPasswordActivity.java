/*
 * Runs the first step of password recovery: the user enters a phone number, requests a
 * verification code, then enters that code before moving on. A text watcher on each field enables
 * the Next button only when the phone field holds 11 characters and the code field 6. Requesting a
 * code posts the phone to the server and, on success, starts a one-minute countdown that blocks
 * the request button. Next checks the phone format, posts phone and code for checking, and on
 * success passes both to SettingPasswordActivity and closes this screen.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bm.dingdong.R;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.utils.JsonUtil;
import com.bm.dingdong.utils.Tools;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 找回密码页面
 */
public class ForgetPasswordActivity extends BaseActivity implements
        View.OnClickListener {

    private Button buttonNext, buttonGetYzm;
    private EditText editTextPhone, editTextYzm;
    /**
     * Countdown shared between getCode, which starts it after a successful request, and the
     * request button, which it relabels each second.
     */
    private TimeCount mTimeCount;

    @Override
    public int inflateContentView() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void findViews() {
        buttonNext = findViewById(R.id.forget_password_next);
        editTextPhone = findViewById(R.id.forget_phone);
        editTextYzm = findViewById(R.id.forget_yzm);
        buttonGetYzm = findViewById(R.id.forget_yzm_get);
    }

    @Override
    public void init() {
        setTitleText("找回密码");

        // 60000 ms in total with a 1000 ms interval gives one tick per second for a minute; the
        // timer is built once and reused for every request.
        mTimeCount = new TimeCount(60000, 1000);

        // Only these watchers change Next's enabled state, so until the first edit it keeps
        // whatever state the layout gives it.
        addTextListener();
    }

    @Override
    public void addListeners() {
        buttonNext.setOnClickListener(this);
        buttonGetYzm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 获取验证码
            case R.id.forget_yzm_get:
                // The format is checked locally through Tools.validatePhone, so a malformed number
                // never reaches the server.
                if (!Tools.validatePhone(editTextPhone.getText().toString().trim())) {
                    FastDialogUtils.getInstance().createSingleButtonDialog(this, "手机号格式不正确");
                } else {
                    getCode(editTextPhone.getText().toString().trim());
                }

                break;
            case R.id.forget_password_next:
                // Next checks only the phone format here; the code's 6-character length depends on
                // the watchers that enable this button.
                isNullEndLogin();
                break;
            default:
                break;
        }
    }

    /*    获取验证码
      */
    private <T> void getCode(final String phone) {

        // The phone goes in the form field cellphone, and the JSON reply is read through JsonUtil.
        RequestParams params = new RequestParams("https://service.app.example/dingdong-app/member/forgetPassword");
        params.addBodyParameter("cellphone", phone);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (JsonUtil.isSuccess(result)) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // request leaves the button usable at once.
                    mTimeCount.start();
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    // An empty or missing msg falls back to "-" so the toast is never blank.
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every transport error, not only a lost connection, shows this no-network
                // message.
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onFinished() {
            }

        });

    }


    private void isNullEndLogin() {
        String szUserName = editTextPhone.getText().toString().trim();
        String szUserCode = editTextYzm.getText().toString().trim();

        // This is the same check as the code button, so Next with a malformed number shows the
        // dialog and sends nothing.
        if (!Tools.validatePhone(szUserName)) {
            FastDialogUtils.getInstance().createSingleButtonDialog(this, "手机号格式不正确");
        } else {
            checkCode(szUserName, szUserCode);
        }

    }

    private <T> void checkCode(final String phone, final String code) {
        // Sends both phone and code; whether the code matches is decided by the server.
        RequestParams params = new RequestParams("https://service.app.example/dingdong-app//member/checkFpVerifyCode");
        params.addBodyParameter("cellphone", phone);
        params.addBodyParameter("verifyCode", code);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (JsonUtil.isSuccess(result)) {
                    // On success the next screen receives upPage "find", the phone under the key
                    // type, and the checked code.
                    Intent toNextd = new Intent(ForgetPasswordActivity.this,SettingPasswordActivity.class);
                    toNextd.putExtra("upPage", "find");
                    toNextd.putExtra("type",phone);
                    toNextd.putExtra("code",code);
                    startActivity(toNextd);
                    // finish() removes this screen, so going back from the password screen does
                    // not return here.
                    finish();
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onFinished() {
            }

        });
    }


    private void addTextListener() {
        editTextPhone.addTextChangedListener(new TextWatcher() {

            // Holds the sequence given before each edit; its length is read in afterTextChanged.
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Below 11 characters Next is disabled, and exactly 11 enables it only if the
                // trimmed code has 6. Any other length matches neither branch, e.g. a 12-character
                // value leaves the button in its previous state.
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
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the phone watcher: fewer than 6 characters disables Next, exactly 6
                // enables it only when the trimmed phone has 11, and longer values leave it
                // unchanged.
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
     * Inner class so it can reach the enclosing activity's buttonGetYzm.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时结束时调用
            buttonGetYzm.setText("重新验证");
            // Clicks come back only here, once the full countdown has run out.
            buttonGetYzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is reset on every tick instead of once at the start, so the button
            // stays blocked for the whole count.
            buttonGetYzm.setClickable(false);//防止重复点击
            // Integer division truncates, e.g. 42500 ms left gives 42 seconds in the label.
            buttonGetYzm.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }
}
