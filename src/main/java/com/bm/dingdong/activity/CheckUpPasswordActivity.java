/*
 * Screen for setting a password. Its finish button is enabled only once the field holds at least 6
 * characters, and an eye button toggles whether the password is shown. Tapping finish asks
 * AppManager to finish all activities and then opens the login screen; the entered password is
 * neither sent nor stored here.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.bm.dingdong.AppManager;
import com.bm.dingdong.R;

/**
 * 设置密码界面
 */
public class CheckUpPasswordActivity extends BaseActivity implements View.OnClickListener{

    private EditText editTextPassword;
    private Button buttonFinish;
    private ImageButton imageButtonShowPassword;

    /**
     * 0 means masked and 1 means visible; showPassword flips this value along with the input type
     * and icon.
     */
    private int showPasswordType = 0;

    @Override
    public int inflateContentView() {
        return R.layout.activity_check_up_password;
    }

    @Override
    public void findViews() {
        editTextPassword = findViewById(R.id.check_up_password);
        buttonFinish = findViewById(R.id.check_up_password_finish);
        imageButtonShowPassword = findViewById(R.id.check_up_password_show);
    }

    @Override
    public void init() {
        setTitleText("设置密码");
        addTextListener();
    }

    @Override
    public void addListeners() {
        buttonFinish.setOnClickListener(this);
        imageButtonShowPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.check_up_password_show://密码可见
                showPassword();

                break;

            case R.id.check_up_password_finish:
                // Finishing runs before the login screen is started from this activity, and the
                // typed password is not read.
                AppManager.getAppManager().finishAllActivity();
                startActivity(new Intent(this, LodingInActivity.class));

                break;

            default:
                break;
        }
    }

    /**
     * 显示和隐藏密码
     */
    private void showPassword() {
        // Each tap swaps between visible and masked input, and the icon changes to match the new
        // state.
        if (showPasswordType == 0) {
            showPasswordType = 1;
            editTextPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imageButtonShowPassword.setImageResource(R.mipmap.register_key_show);
        } else if (showPasswordType == 1) {
            showPasswordType = 0;
            editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            imageButtonShowPassword.setImageResource(R.mipmap.register_key_no_show);
        }
    }

    /**
     * 输入框监听
     */
    private void addTextListener() {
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
                // Compares the pre-edit sequence's length: 5 characters disables the button, 6 or
                // more enables it.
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
