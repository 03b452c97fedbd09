/*
 * Shows a store name and service text taken from intent extras. The "type" extra picks the title:
 * "2" gives the service-info title, and any other value, or no value, gives the store-introduction
 * title.
 */
package com.bm.dingdong.activity;

import android.widget.TextView;

import com.bm.dingdong.R;

/**
 * 商家介绍 / 服务信息
 */
public class MerchantDetailActivity extends BaseActivity {

    private TextView tv_store_name, tv_service_info;

    @Override
    public int inflateContentView() {
        return R.layout.activity_merchant_detail;
    }

    @Override
    public void findViews() {
        tv_store_name = findViewById(R.id.tv_store_name);
        tv_service_info = findViewById(R.id.tv_service_info);
    }

    @Override
    public void init() {
        setTitleText("2".equals(getIntent().getStringExtra("type")) ? "服务信息" : "商家介绍");
        tv_store_name.setText(getIntent().getStringExtra("storeName"));
        tv_service_info.setText(getIntent().getStringExtra("serviceInfo"));
    }

    @Override
    public void addListeners() {

    }
}
