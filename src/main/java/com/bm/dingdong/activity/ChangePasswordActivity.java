/*
 * Lets the user change their password through two fields with show/hide toggles and a finish
 * button that is enabled only while both fields hold text. Submitting checks a minimum length and
 * then posts the old and new password together with the stored token. On a successful reply every
 * activity tracked by AppManager is finished and LodingInActivity is started. Any other reply
 * shows the server's msg.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.bm.dingdong.AppManager;
import com.bm.dingdong.R;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.utils.JsonUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChangePasswordActivity extends BaseActivity {
    private ImageButton imageButtonShowOlderPassword, imageButtonShowNewPassword;
    private Button buttonFinish;
    private EditText editTextOlderPassword, editTextNewPassword;
    /**
     * 0 while the old password is masked, 1 while it is shown; showOlderPassword flips it, and
     * showNewPasswordType does the same for the new field.
     */
    private int showOlderPasswordType = 0;
    private int showNewPasswordType = 0;

    @Override
    public int inflateContentView() {
        return R.layout.activity_change_password;
    }

    @Override
    public void findViews() {
        imageButtonShowOlderPassword = findViewById(R.id.change_password_older_show);
        imageButtonShowNewPassword = findViewById(R.id.change_password_new_show);
        editTextOlderPassword = findViewById(R.id.change_password_older);
        editTextNewPassword = findViewById(R.id.change_password_new);
        buttonFinish = findViewById(R.id.change_password_finish);

    }

    @Override
    public void init() {
        setTitleText("修改密码");
        addTextListener();
    }

    @Override
    public void addListeners() {
        buttonFinish.setOnClickListener(listener);
        imageButtonShowOlderPassword.setOnClickListener(listener);
        imageButtonShowNewPassword.setOnClickListener(listener);
    }

    /**
     * Shared by the finish button and both eye buttons, which are told apart by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.change_password_older_show:
                    showOlderPassword();
                    break;
                case R.id.change_password_new_show:
                    showNewPassword();
                    break;
                case R.id.change_password_finish:
                    // Both trimmed values must be at least 6 characters; a shorter one opens a
                    // single-button dialog and nothing is sent.
                    if (editTextOlderPassword.getText().toString().trim().length() < 6) {
                        FastDialogUtils.getInstance().createSingleButtonDialog(ChangePasswordActivity.this, "请输入6至12位原始密码");
                        return;
                    }
                    if (editTextNewPassword.getText().toString().trim().length() < 6) {
                        FastDialogUtils.getInstance().createSingleButtonDialog(ChangePasswordActivity.this, "请输入6至12位新密码");
                        return;
                    }
                    changePassword(editTextOlderPassword.getText().toString().trim(), editTextNewPassword.getText().toString().trim());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Toggles the old-password field between masked input (TYPE_CLASS_TEXT with the password
     * variation) and plain visible-password input, swapping the eye icon to match.
     */
    private void showOlderPassword() {
        if (showOlderPasswordType == 0) {
            showOlderPasswordType = 1;
            editTextOlderPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imageButtonShowOlderPassword.setImageResource(R.mipmap.register_key_show);
        } else if (showOlderPasswordType == 1) {
            showOlderPasswordType = 0;
            editTextOlderPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            imageButtonShowOlderPassword.setImageResource(R.mipmap.register_key_no_show);
        }
    }

    /**
     * 修改密码
     */
    private <T> void changePassword(String olderPassword, String newPassword) {
        // Posts oldPassword, password and the token stored under UserToken in user_info, sending
        // an empty token when none is stored.
        String userToken = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("UserToken", "");
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://service.school.example/dingdong-app//member/updatePassword");
        params.addBodyParameter("oldPassword", olderPassword);
        params.addBodyParameter("token", userToken);
        params.addBodyParameter("password", newPassword);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                if (JsonUtil.isSuccess(result)) {
                    showToast("密码修改成功");
                    // On success every activity held by AppManager is finished before
                    // LodingInActivity is started, so the app continues from that screen alone.
                    AppManager.getAppManager().finishAllActivity();
                    startActivity(new Intent(ChangePasswordActivity.this, LodingInActivity.class));
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                // Any transport failure is reported as no network, whatever the cause.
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
     * Same toggle as showOlderPassword, for the new-password field and its own state.
     */
    private void showNewPassword() {
        if (showNewPasswordType == 0) {
            showNewPasswordType = 1;
            editTextNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imageButtonShowNewPassword.setImageResource(R.mipmap.register_key_show);
        } else if (showNewPasswordType == 1) {
            showNewPasswordType = 0;
            editTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            imageButtonShowNewPassword.setImageResource(R.mipmap.register_key_no_show);
        }
    }

    /**
     * Keeps buttonFinish enabled only while both fields hold text. Each watcher checks its own
     * field through temp, the sequence given to beforeTextChanged, and the other field through its
     * trimmed text, so a blank-only value counts in the watched field but not in the other one.
     */
    private void addTextListener() {
        editTextNewPassword.addTextChangedListener(new TextWatcher() {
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
                // An empty field turns the button off; otherwise the other field decides.
                if (temp.length() < 1) {
                    buttonFinish.setEnabled(false);
                }
                if (temp.length() >= 1) {
                    if (editTextOlderPassword.getText().toString().trim().length() >= 1) {
                        buttonFinish.setEnabled(true);
                    } else {
                        buttonFinish.setEnabled(false);
                    }
                }
            }
        });
        editTextOlderPassword.addTextChangedListener(new TextWatcher() {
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
                if (temp.length() < 1) {
                    buttonFinish.setEnabled(false);
                }
                if (temp.length() >= 1) {
                    if (editTextNewPassword.getText().toString().trim().length() >= 1) {
                        buttonFinish.setEnabled(true);
                    } else {
                        buttonFinish.setEnabled(false);
                    }
                }
            }
        });
    }

}
