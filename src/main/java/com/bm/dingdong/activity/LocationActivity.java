/*
 * Displays the latitude and longitude from the intent as text. A missing extra shows as 0.0.
 */
package com.bm.dingdong.activity;

import android.widget.TextView;

import com.bm.dingdong.R;

/**
 * 商家位置
 */
public class LocationActivity extends BaseActivity {

    private TextView tv_location;

    @Override
    public int inflateContentView() {
        return R.layout.activity_location;
    }

    @Override
    public void findViews() {
        tv_location = findViewById(R.id.tv_location);
    }

    @Override
    public void init() {
        setTitleText("商家位置");
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        // Latitude 31.23 and longitude 121.47 display as two lines, latitude first.
        tv_location.setText("纬度：" + latitude + "\n经度：" + longitude);
    }

    @Override
    public void addListeners() {

    }
}
