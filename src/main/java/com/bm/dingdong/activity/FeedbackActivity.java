/*
 * Lets the user submit free-text feedback. The button handler trims the input and rejects empty
 * text. Otherwise addFeedback posts the text with the stored token while a progress dialog is
 * shown. On success the screen closes; on failure the server message is shown as a toast.
 */
package com.bm.dingdong.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bm.dingdong.R;
import com.bm.dingdong.utils.JsonUtil;
import com.bm.dingdong.utils.constant.URLs;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 问题反馈
 */
public class FeedbackActivity extends BaseActivity {

    private EditText et_feedback;
    private View bt_feedback_submit;

    @Override
    public int inflateContentView() {
        return R.layout.activity_feedback;
    }

    @Override
    public void findViews() {
        et_feedback = findViewById(R.id.et_feedback);
        bt_feedback_submit = findViewById(R.id.bt_feedback_submit);
    }

    @Override
    public void init() {
        setTitleText("问题反馈");
    }

    @Override
    public void addListeners() {
        bt_feedback_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces counts as empty.
                String content = et_feedback.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入反馈内容");
                } else {
                    addFeedback(content);
                }
            }
        });
    }

    private <T> void addFeedback(String content) {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams(URLs.ADD_FEEDBACK);
        // The token is read from the "user_info" preferences. If none is stored, an empty string
        // is sent.
        params.addBodyParameter("token", getSharedPreferences("user_info", MODE_PRIVATE).getString("UserToken", ""));
        params.addBodyParameter("content", content);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                if (JsonUtil.isSuccess(result)) {
                    showToast("提交成功，感谢您的反馈");
                    finish();
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    // When the server gives no msg, "-" is shown so the toast is never blank.
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                // Every request error is reported as a missing network connection, whatever the
                // real cause.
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
}
