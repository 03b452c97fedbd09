/*
 * Wallet top-up screen. The entered amount is checked, then posted to create a top-up order. The
 * returned order number and price go to PayTypeActivity.pay with the top-up WeChat prepay and
 * notify URLs.
 */
package com.bm.dingdong.activity;

import android.view.View;
import android.widget.EditText;

import com.bm.dingdong.R;
import com.bm.dingdong.utils.constant.URLs;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 充值中心
 */
public class TopUpCenterActivity extends BaseActivity implements View.OnClickListener {
    private EditText etMoney;

    @Override
    public int inflateContentView() {
        return R.layout.activity_top_up_center;
    }

    @Override
    public void findViews() {
        etMoney = findViewById(R.id.top_up_money);
    }

    @Override
    public void init() {
        setTitleText("充值中心");
    }

    @Override
    public void addListeners() {
        findViewById(R.id.top_up_alipay).setOnClickListener(this);
        findViewById(R.id.top_up_wechat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String money = etMoney.getText().toString().trim();
        // Starts at 0, so unparsable text such as "abc" or an empty field fails the check below,
        // the same as a zero or negative amount.
        double m = 0;
        try {
            m = Double.parseDouble(money);
        } catch (NumberFormatException e) {
        }
        if (m <= 0) {
            showToast("请输入充值金额");
            return;
        }
        // Chosen from the clicked view and captured for the callback.
        final boolean alipay = v.getId() == R.id.top_up_alipay;
        RequestParams params = new RequestParams(URLs.TOP_UP_MONEY);
        params.addBodyParameter("token", PayTypeActivity.token(this));
        // The trimmed text is sent as typed, not the parsed number, so "10.50" reaches the server
        // unchanged.
        params.addBodyParameter("money", money);
        x.http().post(params, new PayTypeActivity.Cb(this) {
            @Override
            void ok(String result, JSONObject json) throws Exception {
                JSONObject o = json.getJSONObject("data").getJSONObject("object");
                PayTypeActivity.pay(TopUpCenterActivity.this, alipay, URLs.TOP_UP_MONEY_WEIX, o.getString("orderSn"),
                        o.optString("price"), URLs.TOP_UP_MONEY_BACK);
            }
        });
    }
}
