/*
 * Shows the signed-in member's balance and links to the spending details and top-up screens. The
 * balance is fetched with the token stored in the user_info preferences, both during setup and
 * again in onRestart, so coming back from another screen shows a fresh figure. Failures show the
 * server message or a network toast. Unlike the other screens, this one opens no progress dialog
 * while loading.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.utils.JsonUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 账户余额
 */
public class AccountBalanceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * mTvRightOperate is the title-bar text that opens the consumption details when tapped.
     */
    private TextView textViewMoney, mTvRightOperate;
    private Button buttonTopUp;

    @Override
    public int inflateContentView() {
        return R.layout.activity_account_balance;
    }

    @Override
    public void findViews() {
        textViewMoney = findViewById(R.id.account_tv_money);
        mTvRightOperate = findViewById(R.id.tv_right_operate);
        buttonTopUp = findViewById(R.id.account_top_up_bt);
    }

    @Override
    public void init() {
        setTitleText("账户余额");
        setRightOperateText("消费明细");
        getMessage();
    }

    @Override
    public void addListeners() {
        mTvRightOperate.setOnClickListener(this);
        buttonTopUp.setOnClickListener(this);
    }

    private <T> void getMessage() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_info",Context.MODE_PRIVATE);
        RequestParams requestParams = new RequestParams("https://service.host.example/dingdong-app//member/findPersonDetail");
        // An empty token is sent if no UserToken has been saved, and the reply alone then decides
        // whether a balance or a message appears.
        requestParams.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (JsonUtil.isSuccess(result)) {
                    // The balance string is shown exactly as returned, with the yuan sign
                    // prefixed; for example, "12.50" becomes "￥12.50".
                    textViewMoney.setText("￥" + JsonUtil.GetStringByLevel(result,"data","object","balance"));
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_operate:
                Intent intentDetail = new Intent(this, ConsumptionDetailActivity.class);
                startActivity(intentDetail);
                break;
            case R.id.account_top_up_bt:
                Intent intentTopUp = new Intent(this, TopUpCenterActivity.class);
                startActivity(intentTopUp);
                break;
        }


    }

    /**
     * Runs when the user returns to this screen from another activity, so the balance is reloaded
     * after a top-up.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getMessage();
    }
}
