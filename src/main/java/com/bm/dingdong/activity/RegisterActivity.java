/*
 * Registration screen that sends a phone number, a verification code and a password to the server,
 * then signs the user in. The "get code" button checks the phone number and asks the server for a
 * code; once the server accepts, a 60-second TimeCount locks that button. The finish button checks
 * the form and calls register. On success, register saves the phone, password, id and tokens in
 * the "user_info" preferences and opens MainActivity. A text watcher on the phone field enables
 * the finish button only while the number has exactly 11 characters.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bm.dingdong.AppManager;
import com.bm.dingdong.R;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.utils.JsonUtil;
import com.bm.dingdong.utils.Tools;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	
	private CheckBox checkBox;
	private TextView textViewRegisterMessage;
	private EditText editTextPhone,editTextYzm,editTextPassword;
	private Button buttonGetYzm,buttonFinish;
	private ImageButton imageButtonShowPassword;
	
	/**
	 * Password visibility state: 0 means masked and 1 means shown; only showPassword changes it,
	 * and it switches between exactly these two values.
	 */
	private int showPasswordType=0;

	@Override
	public int inflateContentView() {
		return R.layout.activity_register;
	}

	@Override
	public void findViews() {
		checkBox = findViewById(R.id.register_cb);
		textViewRegisterMessage=findViewById(R.id.register_message);
		editTextPhone=findViewById(R.id.register_phone);
		editTextYzm=findViewById(R.id.register_yzm);
		editTextPassword=findViewById(R.id.register_password);
		buttonGetYzm=findViewById(R.id.register_get_yzm);
		buttonFinish=findViewById(R.id.register_finish);
		imageButtonShowPassword=findViewById(R.id.register_password_show);
	}

	@Override
	public void init() {
		textViewRegisterMessage.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		setTitleText("注册");
		// Counts down 60000 ms in 1000 ms steps; it is only created here and is started by getCode
		// after the server accepts the request.
		mTimeCount = new TimeCount(60000, 1000);
		addTextListener();
	}

	@Override
	public void addListeners() {
		textViewRegisterMessage.setOnClickListener(this);
		buttonGetYzm.setOnClickListener(this);
		buttonFinish.setOnClickListener(this);
		imageButtonShowPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_password_show:
			showPassword();
			break;
		case R.id.register_get_yzm:
			// A malformed number stops here with a dialog, so no request is sent and the countdown
			// does not start.
			if (!Tools.validatePhone(editTextPhone.getText().toString()
					.trim())) {
				FastDialogUtils.getInstance().createSingleButtonDialog(
						RegisterActivity.this, "手机号格式不正确");
				return;
			}
			getCode(editTextPhone.getText().toString()
					.trim());
			break;
		case R.id.register_message:		
			startActivity(new Intent(RegisterActivity.this,RegisterAgreementActivity.class));	
			break;
		case R.id.register_finish:
			isNullEndLogin();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks the form in a fixed order and stops at the first failure, so each tap shows at most
	 * one dialog; for example, a valid phone, a ticked box and the 5-character password "abc12"
	 * shows "密码长度过短" and sends nothing. The length checks use the raw field lengths, while the
	 * values sent are trimmed.
	 */
	private void isNullEndLogin() {
		String szUserName = editTextPhone.getText().toString().trim();
		String szPwd = editTextPassword.getText().toString().trim();
		String szCode = editTextYzm.getText().toString().trim();
		if (!Tools.validatePhone(szUserName)) {
			FastDialogUtils.getInstance().createSingleButtonDialog(
					RegisterActivity.this, "手机号格式不正确");
		} else if (!checkBox.isChecked()) {
			FastDialogUtils.getInstance().createSingleButtonDialog(
					RegisterActivity.this, "请勾选用户协议");
		} else if (editTextPassword.length() < 6) {
			FastDialogUtils.getInstance().createSingleButtonDialog(
					RegisterActivity.this, "密码长度过短");
		} else if (editTextYzm.length() < 6) {
			FastDialogUtils.getInstance().createSingleButtonDialog(
					RegisterActivity.this, "验证码长度过短");
		} else {
			register(szUserName, szPwd, szCode);
		}
	}
	
	/**
	 * Posts the phone number to the server to request a registration code; the button's lock
	 * depends only on this request succeeding.
	 */
	private <T> void getCode(final String phone) {
		final String URL="https://api.app-service.example/dingdong-app//member/getRegVerifyCode";
		
		RequestParams requestParams=new RequestParams(URL);
		requestParams.addBodyParameter("cellphone",phone);
		x.http().post(requestParams, new Callback.CommonCallback<String>(){

			@Override
			public void onSuccess(String result) {
				// The countdown starts only on a success reply; otherwise the server's "msg" is
				// shown, or "-" when it is empty.
				if(JsonUtil.isSuccess(result)){
					mTimeCount.start();
				}else{
					String msg = JsonUtil.GetStringByLevel(result, "msg");
					showToast(TextUtils.isEmpty(msg)?"-":msg);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Every transport failure gets the same no-network toast and leaves the button
				// clickable.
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

	private <T> void register(final String phone,final String password,String code) {
		// The progress dialog is shown before the request; each callback stops it, and onFinished
		// stops it again whatever the outcome.
		mDialogHelper.startProgressDialog();
		final String URL="https://api.app-service.example/dingdong-app/member/confirmPassword";
		
		RequestParams requestParams=new RequestParams(URL);
		requestParams.addBodyParameter("cellphone",phone);
		requestParams.addBodyParameter("verifyCode",code);
		requestParams.addBodyParameter("password",password);
		
		x.http().post(requestParams, new Callback.CommonCallback<String>(){

			@Override
			public void onSuccess(String result) {
				mDialogHelper.stopProgressDialog();
				
				// These keys are read by other screens; RongIMChatActivity, for example, reads
				// "UserToken" from the same "user_info" file as its request token.
				if(JsonUtil.isSuccess(result)){
					//保存用户信息
					SharedPreferences mSharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
					SharedPreferences.Editor mEditor = mSharedPreferences.edit();
					//手机号
					mEditor.putString("UserPhone", phone);
					//密码
					mEditor.putString("UserPassword", password);
					//用户Id
					mEditor.putString("UserId", JsonUtil.GetStringByLevel(result, "data","object","id"));
					//用户对应token
					mEditor.putString("UserToken", JsonUtil.GetStringByLevel(result, "data","object","token"));
					//融云token
					mEditor.putString("UserTeacherToken", JsonUtil.GetStringByLevel(result, "data","object","rongyunToken"));
					//登陆标记
					mEditor.putString("isLoding", "true");
					// commit writes the values synchronously, so they are already stored when
					// MainActivity starts on the next line.
					mEditor.commit();
					
					startActivity(new Intent(RegisterActivity.this,MainActivity.class));
					AppManager.getAppManager().finishAllActivity();
					
				}else{
					String msg = JsonUtil.GetStringByLevel(result, "msg");
					showToast(TextUtils.isEmpty(msg)?"-":msg);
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
	
	// 显示或者隐藏密码
	private void showPassword() {
		// Each tap flips the state, the input type and the icon together, so the icon always
		// matches what the field shows.
		if(showPasswordType==0){
			showPasswordType=1;
			editTextPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			imageButtonShowPassword.setImageResource( R.mipmap.register_key_show);
		}else if(showPasswordType==1){
			showPasswordType=0;
			editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			imageButtonShowPassword.setImageResource( R.mipmap.register_key_no_show);
		}
		
	}

	
	/**
	 * Ties the finish button to the phone field's length, so register cannot be reached by tapping
	 * until 11 characters are typed.
	 */
	private void addTextListener() {
		editTextPhone.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (temp.length() < 11) {
					buttonFinish.setEnabled(false);
				}

				// For example, 11 digits enable the button, and deleting one (10) or adding one
				// (12) disables it again.
				if (temp.length() == 11) {
					buttonFinish.setEnabled(true);
				} else {
					buttonFinish.setEnabled(false);
				}
			}
		});

	}
	
	/* 定义一个倒计时的内部类 */

	private TimeCount mTimeCount;

	/**
	 * Countdown that shows the seconds left on the code button and keeps it unclickable until the
	 * time runs out.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			buttonGetYzm.setText("重新验证");
			// Makes the button clickable again only when the full period has passed, so a new code
			// can then be requested.
			buttonGetYzm.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			buttonGetYzm.setClickable(false);
			// Integer division truncates; for example, 45300 ms left shows "45s后重新获取".
			buttonGetYzm.setText(millisUntilFinished / 1000 + "s后重新获取");
		}
	}


}
