/*
 * Shows a form for a child's relation, name, sex and birth date, and saves it to the server as a
 * new record or as an edit of an existing one. init reads the "onTop" extra into topPage, which
 * picks the mode: "change" loads the record for typeId and fills the form, while "add", "newAdd"
 * and "newAddMy" start from the layout's initial texts. Row clicks open dialogs or a date wheel
 * that write their picks into the TextViews, and isNull later reads those texts back, checks them
 * and calls changeMessage or addMessage. After a successful add with type "0", addGroup sends a
 * group-join request before the screen closes. Every request is an xUtils POST carrying the token
 * from the "user_info" preferences.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.dialog.ChangeIdNumberDialog;
import com.bm.dingdong.dialog.ChangeNameDialog;
import com.bm.dingdong.dialog.ChangeSexDialog;
import com.bm.dingdong.dialog.ParenthoodDialog;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.utils.JsonUtil;
import com.bm.dingdong.views.wheelpicker.core.AbstractWheelPicker.SimpleWheelChangeListener;
import com.bm.dingdong.views.wheelpicker.widget.curved.WheelDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddChildrenActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * These TextViews also hold the form's data: isNull reads their text when saving and compares
	 * it to the initial texts to find rows that were never filled.
	 */
	private TextView tvName, tvIdnumber, tvSex, textViewParenthood, tvBirthTime;
	private RelativeLayout layoutIdNumber, layoutName, layoutRelation,
			layoutBirth, layoutSex;
	/**
	 * typeId is the record id used in edit mode. sexString is the sex code sent to the server, "1"
	 * for 男 and "2" for 女, and it starts at "1" before any pick.
	 */
	private String typeId = "", sexString = "1";
	/**
	 * token is read once in init and used only by addGroup; the other requests read the preference
	 * again. groupId, type and userId come straight from intent extras.
	 */
	private String token, groupId, type, userId;
	/**
	 * A new dialog is stored here on each relation-row click, so itemClickListener always
	 * dismisses the most recent one.
	 */
	private ParenthoodDialog dialogParenthood;
	private ImageView iv_back_operate;
	public TextView mTvRightOperate;
	/**
	 * Holds the "onTop" extra; comparisons put the literal first because the extra may be absent.
	 */
	private String topPage = "";
	/**
	 * Last value reported by the date wheel; the picker's OK button parses whatever is stored
	 * here.
	 */
	private String chooseDate;
	private SimpleDateFormat sdf;

	/**
	 * Maps a list position in the relation dialog to a fixed kinship label. Positions 0 to 11 each
	 * set one label, any other position leaves the text unchanged, and the dialog is dismissed
	 * either way. The label text itself is what later goes to the server as relation.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			switch (position) {
				case 0:
					textViewParenthood.setText("爸爸");
					break;
				case 1:
					textViewParenthood.setText("妈妈");
					break;
				case 2:
					textViewParenthood.setText("爷爷");
					break;
				case 3:
					textViewParenthood.setText("奶奶");
					break;
				case 4:
					textViewParenthood.setText("外公");
					break;
				case 5:
					textViewParenthood.setText("外婆");
					break;
				case 6:
					textViewParenthood.setText("叔叔");
					break;
				case 7:
					textViewParenthood.setText("姑姑");
					break;
				case 8:
					textViewParenthood.setText("干爹");
					break;
				case 9:
					textViewParenthood.setText("干妈");
					break;
				case 10:
					textViewParenthood.setText("舅舅");
					break;
				case 11:
					textViewParenthood.setText("舅妈");
					break;
				default:
					break;
			}
			dialogParenthood.dismiss();
		}
	};

	@Override
	public int inflateContentView() {
		return R.layout.activity_add_children;
	}

	@Override
	public void findViews() {
		tvName = findViewById(R.id.add_children_relation_tv_name);
		tvIdnumber = findViewById(R.id.add_children_relation_tv_id);
		tvSex = findViewById(R.id.add_children_relation_tv_sex);
		mTvRightOperate = findViewById(R.id.tv_right_operate);
		textViewParenthood = findViewById(R.id.add_children_relation_tv);
		layoutRelation = findViewById(R.id.add_children_relation);
		layoutIdNumber = findViewById(R.id.add_children_id_number);
		layoutName = findViewById(R.id.add_children_name);
		layoutSex = findViewById(R.id.add_children_sex);
		layoutBirth = findViewById(R.id.add_children_birth);
		tvBirthTime = findViewById(R.id.tv_birth_time);// 出生日期
		iv_back_operate = findViewById(R.id.iv_back_operate);
	}

	@Override
	public void init() {
		setRightOperateText("保存");
		// sdf must exist before the date picker's OK button parses chooseDate in "yyyy-MM-dd"
		// form.
		sdf= new SimpleDateFormat("yyyy-MM-dd");
		SharedPreferences shareds = getSharedPreferences("user_info", MODE_PRIVATE);
		token = shareds.getString("UserToken", "");
		Intent intent = getIntent();
		topPage = intent.getStringExtra("onTop");
		groupId = intent.getStringExtra("groupId");
		type = intent.getStringExtra("type");
		userId = intent.getStringExtra("userId");
		// Only edit mode reads typeId and loads the record; in the other modes typeId stays "".
		if ("change".equals(topPage)) {
			typeId = intent.getStringExtra("typeId");
			setTitleText("编辑");
			getMessage();// 获取个人信息的方法
		} else if ("add".equals(topPage) || "newAdd".equals(topPage) || "newAddMy".equals(topPage)) {
			setTitleText("新增");
		}
	}

	@Override
	public void addListeners() {
		mTvRightOperate.setOnClickListener(this);
		layoutRelation.setOnClickListener(this);
		layoutIdNumber.setOnClickListener(this);
		layoutName.setOnClickListener(this);
		layoutSex.setOnClickListener(this);
		layoutBirth.setOnClickListener(this);
		iv_back_operate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_children_relation:
				dialogParenthood = new ParenthoodDialog(AddChildrenActivity.this, R.style.custom_dialog_style);
				if (!dialogParenthood.isShowing()) {
					Window dialogWindow = dialogParenthood.getWindow();
					dialogWindow.setGravity(Gravity.BOTTOM);
					dialogParenthood.show();
				}
				// The listener is attached after show(); picking an item writes the label and
				// closes the dialog.
				dialogParenthood.listItemClick(itemClickListener);
				break;

			case R.id.add_children_id_number:
				final ChangeIdNumberDialog dialog = new ChangeIdNumberDialog(AddChildrenActivity.this, R.style.custom_dialog_style);
				if (!dialog.isShowing()) {
					dialog.show();
				}
				dialog.confirm(new OnClickListener() {

					@Override
					public void onClick(View v) {
						//身份证号码
						String idNumber = dialog.getmEditText().getText()
								.toString().trim();
						// Empty input gets its own message; any other length besides exactly 18 is
						// rejected, so 17 characters shows 输入错误 and the dialog stays open for
						// correction.
						if ("".equals(idNumber) && idNumber.length() <= 0) {
							showToast("请输入身份证号码");
						} else if (idNumber.length() != 18) {
							showToast("输入错误");
						} else {
							// Only the displayed text changes; no request is made until save.
							tvIdnumber.setText(idNumber);
							dialog.dismiss();
						}

					}
				});
				break;
			case R.id.add_children_name:
				final ChangeNameDialog dialogName = new ChangeNameDialog(AddChildrenActivity.this, R.style.custom_dialog_style);
				if (!dialogName.isShowing()) {
					dialogName.show();
				}
				dialogName.confirm(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String nickname = dialogName.getmEditText().getText()
								.toString().trim();
						// Names of one character are rejected: "李" fails, "李明" passes.
						if ("".equals(nickname) && nickname.length() <= 0) {
							showToast("请输入姓名");
						} else if (nickname.length() <= 1) {
							showToast("姓名长度过短");
						} else {
							tvName.setText(nickname);
							dialogName.dismiss();
						}
					}
				});
				break;
			case R.id.add_children_sex:
				final ChangeSexDialog dialogSex = new ChangeSexDialog(AddChildrenActivity.this, R.style.custom_dialog_style);
				if (!dialogSex.isShowing()) {
					Window dialogWindow = dialogSex.getWindow();
					dialogWindow.setGravity(Gravity.BOTTOM);
					dialogSex.show();
				}
				dialogSex.oneOnClick(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each option sets the code and the displayed label together so they stay
						// in step.
						sexString = "1";
						tvSex.setText("男");
						dialogSex.dismiss();
					}
				});
				dialogSex.twoOnClick(new OnClickListener() {
					@Override
					public void onClick(View v) {
						sexString = "2";
						tvSex.setText("女");
						dialogSex.dismiss();
					}
				});
				break;
			case R.id.add_children_birth:
				// The clicked row is the anchor view for the popup.
				getDataPick(v);
				break;

			case R.id.iv_back_operate:
				// In "add" mode leaving goes through a two-button dialog whose listener finishes
				// the activity; every other mode finishes at once.
				if ("add".equals(topPage)) {
					FastDialogUtils.getInstance().createCustomDialog1(
							AddChildrenActivity.this, "",
							"当前没新增子女，确认返回无法入群", "取消", "确定",
							new OnClickListener() {

								@Override
								public void onClick(View view) {
									finish();
								}
							});
				} else {
					finish();
				}
				break;

			case R.id.tv_right_operate:
				isNull();// 判断资料是否填写完整的方法
				break;

			default:
				break;
		}
	}

	/**
	 * 获得个人信息
	 */
	private <T> void getMessage() {
		// xUtils calls onFinished after onSuccess, onError or onCancelled, so the progress dialog
		// is stopped in every outcome.
		mDialogHelper.startProgressDialog();
		SharedPreferences shareds = getSharedPreferences("user_info", MODE_PRIVATE);
		RequestParams params = new RequestParams(
				"https://service.app.example/dingdong-app//other/getStu");
		params.addBodyParameter("token",
				shareds.getString("UserToken", ""));
		// The record is looked up by the typeId extra read in init.
		params.addBodyParameter("id", typeId);
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mDialogHelper.stopProgressDialog();
				showToast("当前无网络连接，请检查网络");
			}

			@Override
			public void onFinished() {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onSuccess(String result) {
				mDialogHelper.stopProgressDialog();
				if (JsonUtil.isSuccess(result)) {
					Log.e("-------------------", result);
					// Codes "1" and "2" update both the label and sexString; any other value
					// leaves both unchanged, so sexString keeps its "1" default.
					if (JsonUtil.GetStringByLevel(result, "data", "object", "sex")
							.equals("1")) {
						tvSex.setText("男");
						sexString = "1";
					} else if (JsonUtil.GetStringByLevel(result, "data", "object", "sex")
							.equals("2")) {
						tvSex.setText("女");
						sexString = "2";
					}
					// relation, name and birthDay go straight into the rows, so saving without
					// edits sends them back as they were loaded.
					textViewParenthood.setText(JsonUtil.GetStringByLevel(result,"data","object","relation"));
					tvName.setText(JsonUtil.GetStringByLevel(result, "data",
							"object", "name"));
					tvBirthTime.setText(JsonUtil.GetStringByLevel(result, "data", "object", "birthDay"));
				} else {
					String msg = JsonUtil.GetStringByLevel(result, "msg");
					// The server's "msg" is shown on failure, or "-" when it is empty.
					showToast(TextUtils.isEmpty(msg) ? "-" : msg);
				}
			}
		});
	}

	/**
	 * 判断资料是否填写完整的方法
	 */
	private void isNull() {
		// Edit mode runs none of the checks below and sends whatever the rows show.
		if ("change".equals(topPage)) {
			// 修改信息
			changeMessage(textViewParenthood.getText().toString(), tvName
							.getText().toString(), sexString,
					tvBirthTime.getText().toString(), typeId);
		} else if ("add".equals(topPage) || "newAdd".equals(topPage) || "newAddMy".equals(topPage)) {
			// Checks run in a fixed order and only the first unfilled row is reported. An
			// untouched sex row blocks saving even though sexString already holds "1".
			if (textViewParenthood.getText().toString().equals("请选择")) {
				showToast("请选择亲子关系");
			} else if (tvName.getText().toString().equals("请填写")) {
				showToast("请填写学生姓名");
			} else if (tvSex.getText().toString().equals("请选择")) {
				showToast("请选择性别");
			}else if(tvBirthTime.getText().toString().equals("请选择")){
				showToast("请选择生日");
			}else {
				addMessage(textViewParenthood.getText().toString(), tvName
								.getText().toString(), sexString,
						tvBirthTime.getText().toString());
			}
		}
	}

	/**
	 * 进行修改个人信息的方法
	 */
	private <T> void changeMessage(String relation, String name, String sex,
							   String birthDay, String id) {
		mDialogHelper.startProgressDialog();
		SharedPreferences shareds = getSharedPreferences("user_info", MODE_PRIVATE);
		RequestParams params = new RequestParams(
				"https://service.app.example/dingdong-app//other/updateStudent");
		// id identifies the record to update; idCard is always the same literal here and in
		// addMessage.
		params.addBodyParameter("id", id);
		params.addBodyParameter("token",
				shareds.getString("UserToken", ""));
		params.addBodyParameter("relation", relation);
		params.addBodyParameter("idCard", "123456");
		params.addBodyParameter("name", name);
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("birthDay", birthDay);
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mDialogHelper.stopProgressDialog();
				showToast("当前无网络连接，请检查网络");
			}

			@Override
			public void onFinished() {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onSuccess(String result) {
				mDialogHelper.stopProgressDialog();
				if (JsonUtil.isSuccess(result)) {
					// On success the screen closes without setting a result.
					finish();
				} else {
					String msg = JsonUtil.GetStringByLevel(result, "msg");
					showToast(TextUtils.isEmpty(msg) ? "-" : msg);
				}
			}
		});
	}

	/**
	 * 进行新建个人信息的方法
	 */
	private <T> void addMessage(String relation, String name, String sex,
							String birthDay) {
		mDialogHelper.startProgressDialog();
		SharedPreferences shareds = getSharedPreferences("user_info", MODE_PRIVATE);
		RequestParams params = new RequestParams(
				"https://service.app.example/dingdong-app//other/addStudent");
		params.addBodyParameter("token",
				shareds.getString("UserToken", ""));
		params.addBodyParameter("relation", relation);
		params.addBodyParameter("idCard", "123456");
		params.addBodyParameter("name", name);
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("birthDay", birthDay);
		// addMessage is only reached when topPage matched an add mode, so this call never sees
		// null. Only "add" sends groupId; "newAdd" and "newAddMy" create the child with no group.
		if (topPage.equals("add")) {
			params.addBodyParameter("groupId", groupId);
		}
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mDialogHelper.stopProgressDialog();
				showToast("当前无网络连接，请检查网络");
			}

			@Override
			public void onFinished() {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onSuccess(String result) {
				mDialogHelper.stopProgressDialog();
				if (JsonUtil.isSuccess(result)) {
					// With type "0" the flow continues in addGroup, which closes the screen
					// itself. Otherwise result code 5 is set and the screen closes, with a notice
					// in "newAdd" mode that the child has no class.
					if ("0".equals(type)) {
						addGroup();// 这里加入群聊
					} else {
						if ("newAdd".equals(topPage)) {
							showToast("您的孩子未加入班级！");
						}
						setResult(5, new Intent());
						finish();
					}
				} else {
					String msg = JsonUtil.GetStringByLevel(result, "msg");
					showToast(TextUtils.isEmpty(msg) ? "-" : msg);
				}
			}
		});
	}

	/**
	 * 加入群聊
	 */
	private <T> void addGroup() {
		mDialogHelper.startProgressDialog();
		RequestParams params = new RequestParams(
				"https://service.app.example/dingdong-app//rongyun/agreeOrIgnoreReqerAddgroup");
		// Uses the token cached in init and the userId and groupId extras; status and type are
		// always "0".
		params.addBodyParameter("token", token);
		params.addBodyParameter("status", "0");
		params.addBodyParameter("reqUserId", userId);
		params.addBodyParameter("groupId", groupId);
		params.addBodyParameter("type", "0");
		x.http().post(params, new CommonCallback<String>() {
			// onCancelled and onFinished leave the progress dialog alone, so only onSuccess and
			// onError stop it.
			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mDialogHelper.stopProgressDialog();
				showToast("当前无网络连接，请检查网络");
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				mDialogHelper.stopProgressDialog();
				try {
					// The reply is parsed directly; status "0" means success, and its msg is
					// appended to the toast.
					JSONObject json = new JSONObject(new String(result));
					if (json.optString("status").equals("0")) {
						showToast("邀请家长入班会员赠送成功"
								+ json.optString("msg"));
						finish();
					} else {
						// 孩子已添加，留在本页再保存会重复添加
						String msg = json.optString("msg");
						showToast(TextUtils.isEmpty(msg) ? "-" : msg);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 时间选择器
	 */
	private void getDataPick(View v) {
		// A new wheel view and popup are built on every click, so no picker state carries over
		// except chooseDate.
		View view = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.wheel_date_picker1, null);
		WheelDatePicker wheelDatePicker = view
				.findViewById(R.id.wheelDatePicker);
		wheelDatePicker
				.setOnWheelChangeListener(new SimpleWheelChangeListener() {
					@Override
					public void onWheelScrollStateChanged(int state) {
					}

					@Override
					public void onWheelSelected(int position, String data) {
						// Every wheel change overwrites chooseDate; OK acts only on the last
						// value.
						chooseDate = data;

					}
				});
		// setParams also moves the wheel to today's date.
		setParams(wheelDatePicker);
		final PopupWindow mHeadPopupWindow = new PopupWindow(view,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Focusable, a background drawable and outside touch together let a tap outside the popup
		// close it.
		mHeadPopupWindow.setFocusable(true);
		mHeadPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mHeadPopupWindow.setOutsideTouchable(true);
		// The popup was just created, so the first branch is the one that runs.
		if (!mHeadPopupWindow.isShowing()) {
			mHeadPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Dims the activity to half opacity while the popup shows; the dismiss listener sets
			// it back to 1.
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
		} else {
			mHeadPopupWindow.dismiss();
		}
		mHeadPopupWindow.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		TextView tv_ok = view.findViewById(R.id.tv_ok);
		TextView tv_cancel = view.findViewById(R.id.tv_cancel);

		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mHeadPopupWindow.dismiss();

			}
		});

		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// chooseDate parses to midnight of the chosen day, compared with the current
				// instant. Picking today gives 00:00 today, which is before now, so it is
				// accepted; tomorrow is rejected and the popup stays open.
				Date nowDate = new Date(System.currentTimeMillis());//获取系统当前时间
				try {
					Date timeDate = sdf.parse(chooseDate);
					if (timeDate.before(nowDate)) {//出生日期不能晚于系统时间
						tvBirthTime.setText(chooseDate);
						mHeadPopupWindow.dismiss();
					}else {
						showToast("出生日期不能晚于当前时间");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * 设置样式
	 */
	private void setParams(WheelDatePicker wheelDatePicker) {
		// Only styling and the starting date are set here; date ranges are left to the widget.
		wheelDatePicker.setItemCount(5);
		wheelDatePicker.setPadding(20, 10, 20, 10);
		wheelDatePicker.setBackgroundColor(getResources().getColor(
				R.color.light_grey));
		wheelDatePicker.setTextColor(getResources().getColor(
				R.color.general_text_color));
		wheelDatePicker.setCurrentTextColor(getResources().getColor(
				R.color.black));
		wheelDatePicker.setLabelColor(getResources().getColor(R.color.black));
		wheelDatePicker.setLabelTextSize(getResources().getDimensionPixelSize(
				R.dimen.LabelSizeLarge));
		wheelDatePicker.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.TextSizeLarge));
		wheelDatePicker.setItemSpace(getResources().getDimensionPixelSize(
				R.dimen.ItemSpaceLarge));
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12: March is 2, sent as 3.
		wheelDatePicker.setCurrentDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
	}
}
