/*
 * Order review screen: it takes the order and goods ids from the intent, lets the user rate goods
 * and service with two rating bars and write a comment for each, and posts them when the title-bar
 * submit text is tapped. Two text watchers keep each comment at 500 characters, update a
 * remaining-count label and show or hide a hint label. Submitting needs a non-empty service
 * comment, while the goods comment and ratings may be left blank. A success reply closes the
 * screen; otherwise the server message is shown.
 */
package com.bm.dingdong.activity;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.utils.JsonUtil;
import com.bm.dingdong.views.ContainsEmojiEditText;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 订单评价界面
 */
public class OrderCommentActivity extends BaseActivity implements View.OnClickListener {
    private RatingBar ratingBarGoods;//商品星级
    private RatingBar ratingBarSevers;//服务星级
    private EditText editTextContentTop;//商品评论
    private TextView textViewHintTop;//商品评论输入提示
    private TextView textViewHintNumberTop;//商品评论字数提示
    private ContainsEmojiEditText editTextContent;//服务评论
    private TextView textViewHint;//服务评论输入提示
    private TextView textViewHintNumber;//服务评论字数提示
    /**
     * Title-bar text set to "提交" in init; tapping it triggers the submit check in onClick.
     */
    public TextView mTvRightOperate;//提交

    private String orderId = "";
    private String teacherId = "";
    private String goodsId = "";

    @Override
    public int inflateContentView() {
        return R.layout.activity_order_comment;
    }

    @Override
    public void findViews() {
        ratingBarGoods = findViewById(R.id.order_comment_goods_ratingbar);
        ratingBarSevers = findViewById(R.id.order_comment_severs_ratingbar);
        editTextContentTop = findViewById(R.id.order_comment_goods_content);
        textViewHintTop = findViewById(R.id.feed_back_hint_top);
        textViewHintNumberTop = findViewById(R.id.feed_back_hint_number_top);
        editTextContent = findViewById(R.id.order_comment_severs_content);
        textViewHint = findViewById(R.id.feed_back_hint);
        textViewHintNumber = findViewById(R.id.feed_back_hint_number);
        mTvRightOperate = findViewById(R.id.tv_right_operate);
    }

    @Override
    public void init() {
        orderId = getIntent().getStringExtra("orderId");
        teacherId = getIntent().getStringExtra("teacherId");
        goodsId = getIntent().getStringExtra("goodsId");
        setTitleText("订单评价");
        setRightOperateText("提交");
    }

    //输入500个字限制，有字数的实时提示
    @Override
    public void addListeners() {
        mTvRightOperate.setOnClickListener(this);
        editTextContentTop.addTextChangedListener(topTextWatcher);
        editTextContent.addTextChangedListener(mTextWatcher);
        // Returning true for an Enter key event consumes it so no new line or action follows;
        // events that are null or other keys return false and are handled normally.
        editTextContentTop.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    //强制不能使用回车键
                    return true;
                } else {
                    return false;
                }
            }
        });
        editTextContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    //强制不能使用回车键
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * temp, set in onTextChanged, is the same current text that afterTextChanged then measures, so
     * its length is the live character count.
     */
    TextWatcher topTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cursor bounds are read first so that an over-limit cut removes the character just
            // before the cursor.
            editStart = editTextContentTop.getSelectionStart();
            editEnd = editTextContentTop.getSelectionEnd();
            //更新textview数字
            textViewHintNumberTop.setText("还剩" + (500 - temp.length()) + "字");
            // The hint shows only for empty text and hides from one character on; the counter
            // reads 500 minus the length, e.g. 120 characters give "还剩380字".
            if (temp.length() == 0) {
                //输入框数字为0的时候显示提示框
                textViewHintTop.setVisibility(View.VISIBLE);
            }
            if (temp.length() >= 1) {
                //输入框数字不为0的时候不显示提示框
                textViewHintTop.setVisibility(View.GONE);
            }
            // Past 500 one character before the cursor is removed: typing a 501st character at the
            // end with the cursor at 501 deletes range 500 to 501, back to 500 characters.
            if (temp.length() > 500) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                editTextContentTop.setText(s);
                editTextContentTop.setSelection(tempSelection);
            }
        }
    };

    /**
     * Same counting, hint and 500-character trimming as the goods watcher, applied to the service
     * comment box and its two labels.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = editTextContent.getSelectionStart();
            editEnd = editTextContent.getSelectionEnd();
            //更新textview数字
            textViewHintNumber.setText("还剩" + (500 - temp.length()) + "字");
            if (temp.length() == 0) {
                //输入框数字为0的时候显示提示框
                textViewHint.setVisibility(View.VISIBLE);
            }
            if (temp.length() >= 1) {
                //输入框数字不为0的时候不显示提示框
                textViewHint.setVisibility(View.GONE);
            }
            if (temp.length() > 500) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                editTextContent.setText(s);
                editTextContent.setSelection(tempSelection);
            }
        }

    };

    /**
     * 评论
     */
    private void commentOrder() {
        // The dialog is started here and stopped by every callback path below, so it never stays
        // up after the request ends.
        mDialogHelper.startProgressDialog();
        SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
        RequestParams params = new RequestParams("https://service.example/dingdong-app//order/comment");
        params.addBodyParameter("goodsId", goodsId);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("token", sp.getString("UserToken", ""));
        // Ratings are cast to int, dropping any half star: 3.5 becomes 3 and is sent as the string
        // "3"; an untouched bar sends its current value, which may be 0.
        int goodsRating = (int) ratingBarGoods.getRating();
        int serviceRating = (int) ratingBarSevers.getRating();
        params.addBodyParameter("goodsIntegral", goodsRating + "");
        params.addBodyParameter("goodsComment", editTextContentTop.getText().toString());
        params.addBodyParameter("teacherIntegral", serviceRating + "");
        params.addBodyParameter("teacherComment", editTextContent.getText().toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                // Success is decided by JsonUtil.isSuccess; on success the screen closes,
                // otherwise the reply's msg is shown, or "-" when it is empty.
                if (JsonUtil.isSuccess(result)) {
                    showToast("评论成功");
                    finish();
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                // Any request error is reported to the user as a missing network connection.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_operate://提交
                // Only the service comment is required; the goods comment and both ratings are
                // sent as they are, even when empty or zero.
                if (TextUtils.isEmpty(editTextContent.getText().toString())) {
                    showToast("请输入服务评价");
                } else {
                    commentOrder();
                }
                break;
        }
    }
}
