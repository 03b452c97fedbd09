/*
 * Lets the user buy or renew a membership plan. init loads the plans and adds one radio button per
 * plan, storing the plan id in the button's tag; the isVIP extra only changes the title. A payment
 * click requires a selected plan. The plan id is posted to create an order, and the order number
 * and price go to PayTypeActivity.pay with the membership WeChat prepay and notify URLs.
 */
package com.bm.dingdong.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bm.dingdong.R;
import com.bm.dingdong.utils.constant.URLs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 开通会员 / 会员续费（isVIP "0" / "1"）
 */
public class PayVipActivity extends BaseActivity implements View.OnClickListener {
    private RadioGroup rgRules;

    @Override
    public int inflateContentView() {
        return R.layout.activity_pay_vip;
    }

    @Override
    public void findViews() {
        rgRules = findViewById(R.id.pay_vip_rules);
    }

    @Override
    public void init() {
        setTitleText("1".equals(getIntent().getStringExtra("isVIP")) ? "会员续费" : "开通会员");
        // The plan request sends no token, unlike the order request below.
        x.http().post(new RequestParams(URLs.GET_VIP_PAY), new PayTypeActivity.Cb(this) {
            @Override
            void ok(String result, JSONObject json) throws Exception {
                // getJSONObject and getJSONArray throw if data or object is missing, and Cb turns
                // that into the data-failure toast.
                JSONArray rules = json.getJSONObject("data").getJSONArray("object");
                for (int i = 0; i < rules.length(); i++) {
                    JSONObject rule = rules.getJSONObject(i);
                    RadioButton rb = new RadioButton(PayVipActivity.this);
                    // The tag carries the plan id to onClick, where it is read back with a String
                    // cast.
                    rb.setTag(rule.optString("id"));
                    rb.setText(rule.optString("name") + "  ￥" + rule.optString("price"));
                    rgRules.addView(rb);
                }
            }
        });
    }

    @Override
    public void addListeners() {
        findViewById(R.id.pay_vip_alipay).setOnClickListener(this);
        findViewById(R.id.pay_vip_wechat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With nothing checked, getCheckedRadioButtonId returns -1, findViewById(-1) finds no
        // view, and rule is null.
        View rule = rgRules.findViewById(rgRules.getCheckedRadioButtonId());
        if (rule == null) {
            showToast("请选择会员套餐");
            return;
        }
        // Declared final so the callback can use it after the order comes back.
        final boolean alipay = v.getId() == R.id.pay_vip_alipay;
        RequestParams params = new RequestParams(URLs.TOP_UP_PAY_VIP);
        params.addBodyParameter("token", PayTypeActivity.token(this));
        params.addBodyParameter("ruleId", (String) rule.getTag());
        x.http().post(params, new PayTypeActivity.Cb(this) {
            @Override
            void ok(String result, JSONObject json) throws Exception {
                JSONObject o = json.getJSONObject("data").getJSONObject("object");
                // orderSn is required, since getString throws if it is absent. price falls back to
                // "" when missing.
                PayTypeActivity.pay(PayVipActivity.this, alipay, URLs.PAY_VIP_WECHAT, o.getString("orderSn"),
                        o.optString("price"), URLs.ZFB_FEEDBACK);
            }
        });
    }
}
