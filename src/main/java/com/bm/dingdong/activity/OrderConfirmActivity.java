/*
 * Shows an order summary rebuilt from a JSON extra and submits it to create the order. findViews
 * turns the extra into a ServiceOrderBean before init fills the labels from it, so init relies on
 * that call order. On submit, the server returns an order number and price. These go to
 * PayTypeActivity in order mode (tt "2"), and this screen closes.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.bean.OrderConfirmBean;
import com.bm.dingdong.bean.ServiceOrderBean;
import com.bm.dingdong.utils.constant.URLs;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 确认订单
 */
public class OrderConfirmActivity extends BaseActivity {
    private ServiceOrderBean order;

    @Override
    public int inflateContentView() {
        return R.layout.activity_order_confirm;
    }

    @Override
    public void findViews() {
        // Parsed here rather than in init so that order is ready when init reads it.
        order = new Gson().fromJson(getIntent().getStringExtra("orderDataJson"), ServiceOrderBean.class);
    }

    @Override
    public void init() {
        // The labels below show the unit price as price × count and the total as their product. A
        // price of 30 and a count of 2 give a total of 60, printed in the number format of the
        // fields' type.
        setTitleText("确认订单");
        ((TextView) findViewById(R.id.order_confirm_name)).setText(order.name);
        ((TextView) findViewById(R.id.order_confirm_teacher)).setText(order.teacherName);
        ((TextView) findViewById(R.id.order_confirm_people)).setText("报名人员：" + order.people);
        ((TextView) findViewById(R.id.order_confirm_price)).setText("单价：￥" + order.Price + " × " + order.num);
        ((TextView) findViewById(R.id.order_confirm_total)).setText("合计：￥" + order.Price * order.num);
    }

    @Override
    public void addListeners() {
        findViewById(R.id.order_confirm_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        RequestParams params = new RequestParams(URLs.TOP_UP_TO_ORDER);
        params.addBodyParameter("token", PayTypeActivity.token(this));
        params.addBodyParameter("goodsId", order.goodsId + "");
        params.addBodyParameter("studentIds", order.studentIds);
        params.addBodyParameter("studentString", order.studentString);
        params.addBodyParameter("num", order.num + "");
        // The price sent is the computed total, not the unit price, which matches the total label.
        params.addBodyParameter("price", order.Price * order.num + "");
        x.http().post(params, new PayTypeActivity.Cb(this) {
            @Override
            void ok(String result, JSONObject json) {
                // Only orderSn and price from the returned object are used. orderSn becomes the
                // orderId for payment.
                OrderConfirmBean.DataBean.ObjectBean o = new Gson().fromJson(result, OrderConfirmBean.class).data.object;
                // With tt "2", PayTypeActivity picks the order WeChat prepay URL. urlZhi is the
                // notify URL handed to billing.
                startActivity(new Intent(OrderConfirmActivity.this, PayTypeActivity.class).putExtra("orderId", o.orderSn)
                        .putExtra("urlZhi", URLs.PAY_ORDER_ZHIFUBAO).putExtra("price", o.price + "").putExtra("tt", "2"));
                // Closing here leaves the payment screen on top, so Back does not reopen the
                // confirmation.
                finish();
            }
        });
    }
}
