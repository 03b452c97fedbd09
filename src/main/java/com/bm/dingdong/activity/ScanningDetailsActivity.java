/*
 * Detail screen that sets its title and a right-hand icon, then registers itself as the click
 * listener for the join button and that icon, both handled by the one onClick.
 */
package com.bm.dingdong.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bm.dingdong.R;

/**
 * 扫码详情
 */
public class ScanningDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Button add_group;
    private ImageView iv_right_operate;

    @Override
    public int inflateContentView() {
        return R.layout.activity_sacnn_details;
    }

    @Override
    public void findViews() {

        iv_right_operate=findViewById(R.id.iv_right_operate);

        add_group= findViewById(R.id.add_group);
    }

    @Override
    public void init() {
        setTitleText("详情");

        setRightOperateIcon(R.mipmap.a6_2_a);

    }

    @Override
    public void addListeners() {
        add_group.setOnClickListener(this);
        iv_right_operate.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

    }
}
