/*
 * Joins the current student to a class by class code through a chain of server steps. Search looks
 * up the class for the entered code and asks the user to confirm its name. Confirming posts a
 * pre-join request whose status picks the next move. Status 0 posts the final join and closes the
 * screen on success. Status 2 offers two choices: one posts to delStu1 and then shows the code
 * from the response in an instructions dialog, the other opens AddChildrenActivity. Status 1 shows
 * the server message. Every request sends the token read in init, and all but the lookup also send
 * App's stuId.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.bean.ClassInfo;
import com.bm.dingdong.bean.TwoCodeBean;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.utils.JsonUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 加入班级页面
 */
public class FoundClassActivity extends BaseActivity {

    private EditText et_code;
    private Button btn_search;
    /**
     * Session token read once in init; every request posts it, so the empty default is sent as-is
     * when none is stored.
     */
    private String token;
    /**
     * Last parsed join result; only its status, code and msg are read.
     */
    private TwoCodeBean info;

    @Override
    public int inflateContentView() {
        return R.layout.activity_found_class;
    }

    @Override
    public void findViews() {
        btn_search = findViewById(R.id.btn_search);
        et_code = findViewById(R.id.et_code);
    }

    @Override
    public void init() {
        setTitleText("加入班级");
        SharedPreferences userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
        // An absent token yields the empty default rather than null.
        token = userInfo.getString("UserToken", "");
    }

    @Override
    public void addListeners() {
        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only emptiness is checked locally; a wrong code is turned down by the server in
                // getClassInfo.
                if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                    showToast("请输入正确的班级码！");
                } else {
                    getClassInfo(et_code.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Final join step, reached only from addClassByBefore when its status is "0".
     */
    private <T> void getTwoCodeResult(final String classCode) {
        mDialogHelper.startProgressDialog();

        RequestParams params = new RequestParams("https://service.app.example/dingdong-app//other/addClassByCodeAndToken");
        params.addBodyParameter("token", token);
        params.addBodyParameter("studentId", App.getInstance().stuId);
        params.addBodyParameter("classCode", classCode);
        // type is fixed at "0" in all three join requests.
        params.addBodyParameter("type", "0");

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===输入班级码结果===", result);
                Gson gson = new Gson();
                info = gson.fromJson(result, TwoCodeBean.class);
                // Status 0 counts as joined: the toast appends the returned code and the screen
                // closes. Any other status shows msg when it is present and otherwise stays
                // silent.
                if (info != null && info.status == 0) {
                    showToast("加入班级成功" + info.code);
                    finish();
                } else if (info != null && info.msg != null) {
                    showToast(info.msg);
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * First step: looks up the class for the code so its name can be shown before anything is
     * joined.
     */
    private <T> void getClassInfo(final String classCode) {
        mDialogHelper.startProgressDialog();

        RequestParams params = new RequestParams("https://service.app.example/dingdong-app//other/addClassByBeforeGetClassInfo");
        params.addBodyParameter("token", token);
        params.addBodyParameter("classCode", classCode);
        params.addBodyParameter("type", "0");

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("==班级详情===", result);
                Gson gson = new Gson();
                ClassInfo info = gson.fromJson(result, ClassInfo.class);
                if (info != null && info.getStatus() == 0) {
                    // Confirming calls addClassByBefore with the same code; no listener is passed
                    // for the cancel button.
                    FastDialogUtils.getInstance().createCustomDialog(FoundClassActivity.this,
                            "提示！", "是否加入【" + info.getData().getObject().getClassName()
                                    + "】班级中？", "取消", "确认",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    addClassByBefore(classCode);
                                }
                            });
                } else if (info != null && info.getMsg() != null) {
                    showToast(info.getMsg());
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Pre-join step; its status, compared as text, chooses between the final join, a choice dialog
     * and a plain message. Any other value does nothing beyond closing the progress dialog.
     */
    private <T> void addClassByBefore(final String classCode) {
        mDialogHelper.startProgressDialog();

        RequestParams params = new RequestParams("https://service.app.example/dingdong-app//other/addClassByBefore");
        params.addBodyParameter("token", token);
        params.addBodyParameter("studentId", App.getInstance().stuId);
        params.addBodyParameter("classCode", classCode);
        params.addBodyParameter("type", "0");

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(final String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===成名===", result);
                if ("0".equals(JsonUtil.GetStringByLevel(result, "status"))) {
                    // Reads the code from the input field again instead of using classCode, so the
                    // field's current text is what gets joined.
                    getTwoCodeResult(et_code.getText().toString().trim());
                } else if ("2".equals(JsonUtil.GetStringByLevel(result, "status"))) {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    // createCustomDialog4 gets two listeners: the first posts to delStu1 and
                    // passes on the response's code field, the second opens AddChildrenActivity
                    // for the current student.
                    FastDialogUtils.getInstance().createCustomDialog4(FoundClassActivity.this, "提示！", msg, "否", "是",
                    new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							  // result is final so this later click can still read its code field.
							  addPost(JsonUtil.GetStringByLevel(result, "code"));
						}
					},
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent toNexta = new Intent(FoundClassActivity.this, AddChildrenActivity.class);
                            // onTop "change" and typeId, set to the current student id, are passed
                            // to the next screen.
                            toNexta.putExtra("onTop", "change");
                            toNexta.putExtra("typeId", App.getInstance().stuId);
                            startActivity(toNexta);
                        }
                    });
                } else if ("1".equals(JsonUtil.GetStringByLevel(result, "status"))) {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Posts the student id with the token; phones is not sent, only shown in the dialog on status
     * 0.
     */
    private void addPost(final String phones) {
        RequestParams params = new RequestParams("https://service.app.example/dingdong-app//other/delStu1");
        params.addParameter("token", token);
        params.addParameter("id", App.getInstance().stuId);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                Log.e("===添加账号===", result);
                try {
                    // Parsed with org.json: optString gives an empty string for a missing field,
                    // so a missing status takes the else branch.
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("msg");
                    if (status.equals("0")) {
                        FastDialogUtils.getInstance().createSingleButtonDialog1(FoundClassActivity.this, "提示！", "请登陆主账号" + phones + "，点击首页模块的“家庭账号”添加本账号为家庭账号。如需帮助请拨打客服电话：400-0000000", "知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing the dialog also closes this screen.
                                finish();
                            }
                        });
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e1) {
                    // A body that is not JSON only prints the stack trace, and the user sees
                    // nothing.
                    e1.printStackTrace();
                }


            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                // The progress dialog is stopped in onFinished as well as in the other callbacks,
                // so it is dismissed whichever path runs.
                mDialogHelper.stopProgressDialog();
            }
        });
    }

}
