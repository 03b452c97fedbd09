/*
 * Lets the user set a password at the end of one of two flows, chosen by the "upPage" intent
 * extra. In the "find" flow it resets a forgotten password using the phone number and verification
 * code passed in. In the "three" flow it registers a login that arrives with an openid, nickname,
 * phone and head image. init reads the extras for the chosen flow and attaches a watcher that
 * enables the finish button by password length, and the finish click posts to the matching
 * endpoint. On a success response both flows save the credentials in the private "user_info"
 * preferences, open MainActivity and ask AppManager to finish all activities; on failure the
 * server's "msg" is shown, or "-" if it is empty.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bm.dingdong.AppManager;
import com.bm.dingdong.R;
import com.bm.dingdong.utils.JsonUtil;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SettingPasswordActivity extends BaseActivity {
    private EditText editTextPassword;
    private Button buttonFinish;
    private ImageButton imageButtonShowPassword;
    /**
     * Toggled by showPassword, which only ever sets 0 or 1.
     */
    private int showPasswordType = 0; // 0为隐藏，1为显示
    /**
     * Set from the intent in init and compared again on each finish click; any value other than
     * "find" or "three" makes the click do nothing.
     */
    private String upPage = "";
    private String phone;
    private String code;
    private String openid;
    private String name;
    private String headImg;

    @Override
    public int inflateContentView() {
        return R.layout.activity_setting_password;
    }

    @Override
    public void findViews() {
        buttonFinish = findViewById(R.id.setting_password_finish);
        imageButtonShowPassword = findViewById(R.id.setting_password_password_show);
        editTextPassword = findViewById(R.id.setting_password_password);
    }

    @Override
    public void addListeners() {
        imageButtonShowPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPassword();
            }
        });
        buttonFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The trimmed text is what gets sent, so leading or trailing spaces never reach
                // the server even though the length watcher counts them.
                if (upPage.equals("find")) {
                    setingPassword(phone, editTextPassword.getText().toString().trim());
                } else if (upPage.equals("three")) {
                    tLoginReg(editTextPassword.getText().toString().trim());
                }
            }
        });
    }

    @Override
    public void init() {
        setTitleText("设置密码");
        //上个界面（find/three）
        upPage = getIntent().getStringExtra("upPage");
        // Only the extras of the chosen flow are read, so the fields of the other flow stay null.
        // In the "find" flow the phone number is read from the "type" extra.
        if (upPage.equals("find"))
        {
            phone = getIntent().getStringExtra("type");
            code = getIntent().getStringExtra("code");
        }else if (upPage.equals("three"))
        {
            openid = getIntent().getStringExtra("openid");
            name = getIntent().getStringExtra("name");
            phone = getIntent().getStringExtra("phone");
            headImg = getIntent().getStringExtra("headImg");
        }


        // Attached here so the finish button follows the typed length from the first edit on.
        addTextListener();
    }

    /**
     * Posts the phone, the code read in init and the new password as form fields. Here phone is
     * the parameter, which hides the field of the same name. No progress dialog is shown for this
     * request.
     */
    @SuppressWarnings("hiding")
    private <T> void setingPassword(final String phone, final String password) {
        RequestParams params = new RequestParams(
                "https://service.example/dingdong-app/member/forgetPasswordUpdate");
        params.addBodyParameter("cellphone", phone);
        params.addBodyParameter("verifyCode", code);
        params.addBodyParameter("password", password);
        x.http().post(params, new CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                // On success the stored phone and password are overwritten, so later reads of
                // "user_info" see the new login. commit writes synchronously, so the values are
                // saved before MainActivity starts.
                if (JsonUtil.isSuccess(result)) {
                    SharedPreferences userInfo = getSharedPreferences("user_info",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = userInfo.edit();
                    editor.putString("UserPhone", phone);
                    editor.putString("UserPassword", password);
                    editor.commit();
                    Intent intent = new Intent(
                            SettingPasswordActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                    AppManager.getAppManager().finishAllActivity();

                } else {
                    // msg is read from the top level of the response; an empty value shows "-" so
                    // the toast is never blank.
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }
        });
    }

    /**
     * Registers the third-party login: phone, openid as "weChat", the nickname, headImg and the
     * typed password are sent as form fields. The progress dialog started here is closed in
     * onFinished, which runs after either success or error.
     */
    @SuppressWarnings("hiding")
    private <T> void tLoginReg(final String pwdText) {

        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams(
                "https://service.example/dingdong-app//member/tLoginReg");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("weChat", openid);
        params.addBodyParameter("nickName", name);
        params.addBodyParameter("password", pwdText);
        params.addBodyParameter("headImg", headImg);
        x.http().post(params, new CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onFinished() {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                if (JsonUtil.isSuccess(result)) {
                    Toast.makeText(SettingPasswordActivity.this, "--3---"+result, Toast.LENGTH_LONG).show();
                    SharedPreferences userInfo = getSharedPreferences("user_info",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = userInfo.edit();
                    editor.putString("UserPhone", phone);
                    editor.putString("UserPassword", pwdText);
                    // Both tokens are read from data.object in the response. They are stored
                    // together with the credentials and "isLoding" set to "true" in one commit.
                    editor.putString("UserToken", JsonUtil.GetStringByLevel(result, "data", "object","token"));
                    editor.putString("UserTeacherToken", JsonUtil.GetStringByLevel(result, "data", "object","teacherToken"));
                    editor.putString("isLoding", "true");
                    editor.commit();
                    Intent intent = new Intent(
                            SettingPasswordActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                    AppManager.getAppManager().finishAllActivity();
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }
        });
    }

    /**
     * Switches between visible text and masked password input and swaps the eye icon to match. The
     * else branch checks for 1 again, so any other value changes nothing.
     */
    private void showPassword() {
        if (showPasswordType == 0) {
            showPasswordType = 1;
            editTextPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imageButtonShowPassword.setImageResource(R.mipmap.register_key_show);
        } else {
            if (showPasswordType == 1) {
                showPasswordType = 0;
                // Masking needs both the text class flag and the password variation flag.
                editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                imageButtonShowPassword.setImageResource(R.mipmap.register_key_no_show);
            }
        }
    }

    private void addTextListener() {
        editTextPassword.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

                temp = s;
            }

            // Enables the finish button at 6 or more characters and disables it below that. For
            // example, typing the sixth character enables it, and deleting back to 5 disables it
            // again.
            public void afterTextChanged(Editable s) {
                if (temp.length() < 6) {
                    buttonFinish.setEnabled(false);
                }
                if (temp.length() >= 6) {
                    buttonFinish.setEnabled(true);
                }
            }
        });
    }
}
