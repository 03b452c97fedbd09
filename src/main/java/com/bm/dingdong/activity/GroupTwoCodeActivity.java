/*
 * Shows a group's QR code image, name and code taken from the Intent extras. The right title icon
 * opens ShareSDK's one-key share dialog to share the group name along with the QR image URL.
 */
package com.bm.dingdong.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bm.dingdong.R;
import com.bm.dingdong.picasso.PicassoFactory;

/**
 * 群组二维码页面
 */
public class GroupTwoCodeActivity extends BaseActivity {

    private ImageView iv_right_operate;
    private String twoCode;
    private String groupName;
    private String classId;
    private ImageView im_code;
    private TextView tv_group_name;
    private TextView tv_class;


    @Override
    public int inflateContentView() {
        return R.layout.activity_group_two_code;
    }

    @Override
    public void findViews() {

        iv_right_operate = findViewById(R.id.iv_right_operate);
        im_code = findViewById(R.id.im_code);
        tv_group_name = findViewById(R.id.tv_group_name);
        tv_class = findViewById(R.id.tv_class);




    }

    @Override
    public void init() {

        setTitleText("示例教育");
        setRightOperateIcon(R.mipmap.a6_3_2_d);
        setRightOperateWord("分享");

        // A missing extra gives null here; a null classId would be shown as "群组码:null" by the
        // string concatenation below.
        twoCode = getIntent().getStringExtra("twoCode");
        groupName = getIntent().getStringExtra("groupName");
        classId = getIntent().getStringExtra("classId");


        tv_group_name.setText(groupName);
        tv_class.setText("群组码:"+classId);

        // The image is requested only when a URL was passed, and the placeholder is shown until it
        // loads.
        if (!TextUtils.isEmpty(twoCode)) {
            PicassoFactory.createPicasso(this).load(twoCode).placeholder(R.mipmap.default_icon).into(im_code);
        }


    }

    @Override
    public void addListeners() {

        iv_right_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showShare();
            }
        });


    }


    /*****************************
     * 分享群组二维码
     ***************************/

    private void showShare() {
        // The SDK is initialised on each share, before the share dialog is built.
        ShareSDK.initSDK(this);
        // The shared text is the group name and the shared image is the same QR URL shown on
        // screen.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("示例教育");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本
        oks.setText(groupName);
        //分享网络图片
        oks.setImageUrl(twoCode);
        // comment是对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");
        // 启动分享GUI
        oks.show(this);
    }

}
