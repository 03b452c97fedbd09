/*
 * Lets a signed-in user move the account to a new phone number, checking the phone, a
 * six-character code and a password on the device before anything is sent. A code request goes out
 * first, and the server must report success before the 60-second TimeCount locks the get-code
 * button. The change request carries the token stored in the "user_info" preferences. On success
 * the new phone is saved there, the login screen opens and AppManager is asked to finish all
 * activities. Two text watchers keep the next button enabled only while the phone field has 11
 * characters and the code field has 6.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bm.dingdong.AppManager;
import com.bm.dingdong.R;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.utils.JsonUtil;
import com.bm.dingdong.utils.Tools;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 更换手机号
 *
 */
public class ChangePhonectivity extends BaseActivity implements View.OnClickListener {

    private Button buttonNext, buttonGetYam;
    private EditText editTextPhone, editTextYzm, register_password;
    private ImageView register_password_show;
    /**
     * Built in init, but started only from the code request's success callback, so a failed
     * request leaves the get-code button usable.
     */
    private TimeCount mTimeCount;
    /**
     * 0 means the password is masked and 1 means it is visible; showPassword flips between the
     * two.
     */
    private int showPasswordType = 0;

    @Override
    public int inflateContentView() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void findViews() {
        buttonNext = findViewById(R.id.bind_phone_next);
        buttonGetYam = findViewById(R.id.bind_phone_yzm_get);
        editTextPhone = findViewById(R.id.bind_phone_phone);
        editTextYzm = findViewById(R.id.bind_phone_yzm);
        register_password = findViewById(R.id.register_password);
        register_password_show = findViewById(R.id.register_password_show);
    }

    @Override
    public void init() {
        setTitleText("更换手机");
        // 60000 ms in total with a tick every 1000 ms; each tick shows whole seconds left by
        // integer division, so 45300 ms left reads as 45.
        mTimeCount = new TimeCount(60000, 1000);
        // The watchers attach to the phone and code fields, so findViews must already have bound
        // them.
        addTextListener();
    }

    @Override
    public void addListeners() {
        buttonNext.setOnClickListener(this);
        buttonGetYam.setOnClickListener(this);
        register_password_show.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_phone_yzm_get:
                // The phone is trimmed before it is checked and sent, so surrounding spaces never
                // reach the server.
                if (!Tools.validatePhone(editTextPhone.getText().toString().trim())) {
                    FastDialogUtils.getInstance().createSingleButtonDialog(ChangePhonectivity.this, "请输入正确的手机号码");
                } else {
                    getCode(editTextPhone.getText().toString().trim());
                }
                break;

            case R.id.bind_phone_next:
                // Checks run in this order and stop at the first failure, which shows a dialog and
                // sends nothing. For example, the password "abc" passes the empty check, then
                // fails the under-6 check.
                if (!Tools.validatePhone(editTextPhone.getText().toString().trim())) {
                    FastDialogUtils.getInstance().createSingleButtonDialog(ChangePhonectivity.this, "请输入正确的手机号码");
                } else if (editTextYzm.getText().toString().trim().length() != 6) {
                    FastDialogUtils.getInstance().createSingleButtonDialog(ChangePhonectivity.this, "请输入正确的验证码");
                } else if (register_password.getText().toString().trim().length() <= 0) {
                    FastDialogUtils.getInstance().createSingleButtonDialog(ChangePhonectivity.this, "请输入密码");
                } else if (register_password.getText().toString().trim().length() < 6) {
                    FastDialogUtils.getInstance().createSingleButtonDialog(ChangePhonectivity.this, "请输入正确的密码");
                } else {
                    toFinish(editTextPhone.getText().toString().trim(), editTextYzm.getText().toString().trim(),
                            register_password.getText().toString().trim());
                }
                break;

            case R.id.register_password_show://显示登录密码
                showPassword();
                break;

            default:
                break;
        }
    }

    /**
     * 获取验证码
     *
     * @param phone
     * @param <T>
     */
    private <T> void getCode(String phone) {
        // The body posts the trimmed phone with type "1".
        RequestParams params = new RequestParams("https://api.example/dingdong-app//setting/getVerifyCode");
        params.addBodyParameter("cellphone", phone);
        params.addBodyParameter("type", "1");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("------------------", result);
                if (JsonUtil.isSuccess(result)) {
                    mTimeCount.start();
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    // Shows the server's msg field, or "-" when it is missing or empty.
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every transport failure gets the same no-network toast, whatever its cause.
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
     * 完成
     *
     * @param phone    新手机号
     * @param code     验证码
     * @param password 密码
     * @param <T>
     */
    private <T> void toFinish(String phone, String code, String password) {
        SharedPreferences sharedPreferences = getSharedPreferences("user_info",
                MODE_PRIVATE);
        RequestParams params = new RequestParams("https://api.example/dingdong-app//setting/changeUserPhone");
        params.addBodyParameter("cellphone", phone);
        params.addBodyParameter("verifyCode", code);
        // Falls back to an empty token when none is stored under "UserToken".
        params.addBodyParameter("token", sharedPreferences.getString("UserToken",""));
        params.addBodyParameter("password", password);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("------------------", result);
                if (JsonUtil.isSuccess(result)) {
                    SharedPreferences sharedPreferences = getSharedPreferences("user_info",
                            MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Only UserPhone is replaced. commit writes synchronously, so the value is
                    // stored before the login screen starts.
                    editor.putString("UserPhone", phone);
                    editor.commit();
                    // The login screen is started first, then AppManager is asked to finish all
                    // activities.
                    startActivity(new Intent(ChangePhonectivity.this, LodingInActivity.class));
                    AppManager.getAppManager().finishAllActivity();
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
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 手机号 验证码监听
     */
    private void addTextListener() {
        editTextPhone.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // temp keeps the sequence passed in before the edit; afterTextChanged reads its
                // length.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lengths over 11 match neither branch, so the button keeps whatever state it had.
                if (temp.length() < 11) {
                    buttonNext.setEnabled(false);
                }
                if (temp.length() == 11) {
                    // Both fields must be complete: 11 phone characters and exactly 6 trimmed code
                    // characters.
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
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the phone watcher. A length over 6 leaves the button unchanged, and
                // exactly 6 enables it only if the phone field holds 11 trimmed characters.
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
     * 计时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * When the countdown ends, the label changes to the retry text and the button can be
         * clicked again.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            buttonGetYam.setText("重新验证");
            buttonGetYam.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is turned off on every tick, so the button stays locked for the whole
            // countdown.
            buttonGetYam.setClickable(false);
            buttonGetYam.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }

    /**
     * 密码专用，显示和隐藏
     */
    private void showPassword() {
        if (showPasswordType == 0) {
            showPasswordType = 1;
            // Shows the password in plain text and switches the icon to the visible state.
            register_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            register_password_show.setImageResource(R.mipmap.register_key_show);
        } else if (showPasswordType == 1) {
            showPasswordType = 0;
            // Returns the field to masked text input and the icon to the hidden state.
            register_password.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            register_password_show.setImageResource(R.mipmap.register_key_no_show);
        }
    }
}
