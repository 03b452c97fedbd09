/*
 * Payment-method screen plus static helpers shared by the other payment screens. Intent extras
 * supply the order id, amount, notify URL and mode tt, and a click picks Alipay or WeChat and
 * calls pay. pay sends Alipay straight to Billing. For WeChat it first posts to a prepay URL and
 * bills only if the response holds data. Cb wraps xUtils callbacks so subclasses handle only
 * status-0 responses. billing shows the outcome and closes the calling screen on success.
 */
package com.bm.dingdong.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.WeChatBean;
import com.bm.dingdong.utils.constant.URLs;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import paystub.Billing;

/**
 * 选择支付方式（缴费 tt=1 / 订单 tt=2）
 */
public class PayTypeActivity extends BaseActivity implements View.OnClickListener {
    private String orderId, price, urlZhi, tt;

    @Override
    public int inflateContentView() {
        return R.layout.activity_pay_type;
    }

    @Override
    public void findViews() {
        orderId = getIntent().getStringExtra("orderId");
        price = getIntent().getStringExtra("price");
        urlZhi = getIntent().getStringExtra("urlZhi");
        tt = getIntent().getStringExtra("tt");
    }

    @Override
    public void init() {
        setTitleText("选择支付方式");
        ((TextView) findViewById(R.id.pay_type_price)).setText("￥" + price);
    }

    @Override
    public void addListeners() {
        findViewById(R.id.pay_type_alipay).setOnClickListener(this);
        findViewById(R.id.pay_type_wechat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // tt "1" picks the fee prepay URL; any other value, including a missing tt, picks the
        // order one. Only the WeChat path uses it.
        String prepay = "1".equals(tt) ? URLs.PAY_PREPAY_WECHAT : URLs.PAY_ORDER_WECHAT;
        pay(this, v.getId() == R.id.pay_type_alipay, prepay, orderId, price, urlZhi);
    }

    /**
     * Returns "" when no token is stored. All the payment screens use it.
     */
    static String token(BaseActivity a) {
        return a.getSharedPreferences("user_info", MODE_PRIVATE).getString("UserToken", "");
    }

    /**
     * 支付宝直接交给支付服务；微信先预支付
     */
    static void pay(final BaseActivity a, boolean alipay, String prepayUrl, final String orderId, final String price, final String notifyUrl) {
        // Alipay skips the server prepay call entirely.
        if (alipay) {
            billing(a, "alipay", orderId, price, notifyUrl);
            return;
        }
        RequestParams params = new RequestParams(prepayUrl);
        params.addBodyParameter("token", token(a));
        params.addBodyParameter("orderId", orderId);
        x.http().post(params, new Cb(a) {
            @Override
            void ok(String result, JSONObject json) {
                WeChatBean info = new Gson().fromJson(result, WeChatBean.class);
                // A status-0 response without data.object is treated as a failure, and billing
                // does not start.
                if (info.data == null || info.data.object == null) {
                    a.showToast("数据获取失败");
                } else {
                    billing(a, "wechat", orderId, price, notifyUrl);
                }
            }
        });
    }

    static void billing(final BaseActivity a, String channel, String orderId, String price, String notifyUrl) {
        Billing.pay(a, channel, orderId, price, notifyUrl, new Billing.Callback() {
            @Override
            public void onResult(boolean paid) {
                // Success finishes the activity passed in, so the screen that started the payment
                // is the one that closes.
                if (paid) {
                    a.showToast("支付成功");
                    a.finish();
                } else {
                    a.showToast("支付未完成");
                }
            }
        });
    }

    /**
     * xUtils回调：status为0时调用ok，否则提示msg
     */
    abstract static class Cb implements Callback.CommonCallback<String> {
        /**
         * The screen used for toasts, held for the life of the request.
         */
        final BaseActivity a;

        Cb(BaseActivity a) {
            this.a = a;
        }

        abstract void ok(String result, JSONObject json) throws Exception;

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject json = new JSONObject(result);
                // A missing status defaults to 1, so a response without a status is treated as an
                // error.
                if (json.optInt("status", 1) == 0) {
                    ok(result, json);
                } else {
                    String msg = json.optString("msg");
                    // "-" replaces an empty msg so the toast is never blank.
                    a.showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            } catch (Exception e) {
                // Any exception, whether from JSON parsing or thrown inside ok, ends in the same
                // data-failure toast.
                a.showToast("数据获取失败");
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Every transport error is reported as a missing network connection.
            a.showToast("当前无网络连接，请检查网络");
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
