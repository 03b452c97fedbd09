/*
 * Shows the user's membership status next to the membership agreement. init sends two independent
 * requests. The first posts the saved token for member details, which fill the avatar, nickname,
 * VIP badge and pay button text. The second fetches the agreement as HTML and loads it into the
 * WebView. The pay button opens PayVipActivity, and onRestart fetches the member details again so
 * the status is current after the user returns.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.utils.JsonUtil;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description:我的vip页面
 */
public class MyVIPActivity extends BaseActivity implements View.OnClickListener {
    private TextView textViewName, textViewVip;
    private Button buttonPay;
    private WebView webViewContent;
    private ImageButton buttonBack;
    private ImageView ivHeadImg;

    @Override
    public int inflateContentView() {
        return R.layout.activity_my_vip;
    }

    @Override
    public void findViews() {
        textViewVip = findViewById(R.id.my_vip_name_vip);
        webViewContent = findViewById(R.id.my_vip_content);
        textViewName = findViewById(R.id.my_vip_name);
        ivHeadImg = findViewById(R.id.my_head_iv);
        buttonBack = findViewById(R.id.my_vip_back);
        buttonPay = findViewById(R.id.my_vip_pay);
    }

    @Override
    public void init() {
        getMessage();
        getAgreement();
    }

    @Override
    public void addListeners() {
        buttonPay.setOnClickListener(this);
        buttonBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_vip_back:
                finish();
                break;

            case R.id.my_vip_pay://成为会员
                // isVIP "1" is sent whatever the current status is.
                startActivity(new Intent(MyVIPActivity.this, PayVipActivity.class).putExtra("isVIP", "1"));
                break;
        }
    }

    /**
     * 获取会员信息
     */
    private <T> void getMessage() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
        RequestParams params = new RequestParams("https://service.dingdong.example/dingdong-app//member/findPersonDetail");
        params.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (JsonUtil.isSuccess(result)) {
                    Log.e("会员", result);
                    if (!TextUtils.isEmpty(JsonUtil.GetStringByLevel(result, "data", "object", "headImg"))) {
                        Picasso.with(MyVIPActivity.this).load(JsonUtil.GetStringByLevel(result, "data", "object", "headImg")).resize(480, 480).centerCrop()
                                .transform(new RoundedTransformationBuilder().oval(true).build()).into(ivHeadImg);
                    }
                    textViewName.setText(JsonUtil.GetStringByLevel(result, "data", "object", "nickName"));
                    // isVIP "0" shows the not-yet-opened state with an open button. "1" shows the
                    // expiry date with a renew button. Any other value leaves those texts as the
                    // layout sets them.
                    if (JsonUtil.GetStringByLevel(result, "data", "object", "isVIP").equals("0")) {
                        textViewVip.setText("暂未开通");
                        buttonPay.setText("开通会员");
                        textViewName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.vip_no), null);
                    } else if (JsonUtil.GetStringByLevel(result, "data", "object", "isVIP").equals("1")) {
                        textViewName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.vip_yes), null);
                        // vipDate must start in the YYYY-MM-DD shape and have at least 10
                        // characters. Characters 0–3 give the year, 5–6 the month and 8–9 the day.
                        // A shorter string makes substring throw StringIndexOutOfBoundsException.
                        String dataAll = JsonUtil.GetStringByLevel(result, "data", "object", "vipDate");
                        String year = dataAll.substring(0, 4);
                        String mounth = dataAll.substring(5, 7);
                        String day = dataAll.substring(8, 10);

                        buttonPay.setText("续费");
                        textViewVip.setText("会员有效期至" + year + "年" + mounth + "月" + day + "日");
                    }
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    // A missing or empty msg shows "-".
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any request failure shows the no-connection toast. This request shows no
                // progress dialog.
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getMessage();
    }

    /**
     * 会员协议
     */
    private <T> void getAgreement() {
        mDialogHelper.startProgressDialog();
        RequestParams params = new RequestParams("https://service.dingdong.example/dingdong-app//setting/findBrochureByType");
        params.addBodyParameter("type", "3");
        params.addBodyParameter("platform", "1");
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                if (JsonUtil.isSuccess(result)) {
                    // Loads the HTML as inline UTF-8 data with a null base URL, so relative links
                    // in it have no base to resolve against.
                    webViewContent.loadDataWithBaseURL(null, JsonUtil.GetStringByLevel(result, "data", "object"), "text/html", "utf-8", null);
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialogHelper.stopProgressDialog();
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                mDialogHelper.stopProgressDialog();
            }
        });
    }
}
