/*
 * Shows the synchronized-classroom page in a WebView, picking the URL from the login flag and the
 * membership data. init reads the "isLoding" flag, then getVip fetches the public page address
 * nurl. A signed-out user gets nurl with the recharge action hidden. For a signed-in user the
 * cached App fields url1 and exipredDate decide: an empty url1 or a past expiry calls getMessage,
 * a future expiry loads url1, and no expiry loads nurl. getMessage refreshes url1, the card number
 * and the expiry in App, then loads nurl or url1 according to isVIP. onPause runs the same
 * decision again. After each page finishes loading, its body HTML is passed to Handler.show, and a
 * body of "-1" triggers getMessage.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.utils.JsonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ClassroomActivity extends BaseActivity {

    private WebView wb_school;
    private TextView tv_right_operate;
    private ImageView ivDefault;
    private String isVIP;//是否是Vip
    /**
     * Set by getVip from the response's data.object; it stays null until that request succeeds.
     */
    private String nurl;//网页url
    private String exipredDate;//到期时间
    /**
     * Only the exact string "true" is treated as signed in.
     */
    private String isLoding;//是否登录
    private String kahao;//卡号
    private String kahaoParam;//参数
    private String isAssign;
    /**
     * Second-precision pattern, used both to truncate the current time and to parse exipredDate.
     */
    private SimpleDateFormat df;//时间格式

    @Override
    public int inflateContentView() {
        return R.layout.activity_classroom;
    }

    @Override
    public void findViews() {
        wb_school = (WebView) findViewById(R.id.wb_school);
        this.tv_right_operate = (TextView) findViewById(R.id.tv_right_operate);
        this.ivDefault = (ImageView) findViewById(R.id.iv_default);

    }

    @Override
    public void init() {
        setTitleText("同步课堂");
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SharedPreferences sharedPreferences = getSharedPreferences("user_info",
                MODE_PRIVATE);
        // Defaults to an empty string, so a missing flag counts as signed out.
        isLoding = sharedPreferences.getString("isLoding", "");
        setRightOperateText("充值会员");

        // The public URL is fetched first, because the signed-in paths may fall back to nurl.
        getVip();

    }

    /**
     * 从接口获取同步课堂的会员信息
     *
     * @param <T>
     */
    private <T> void getMessage() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_info",
                MODE_PRIVATE);
        RequestParams params = new RequestParams("https://api.example/dingdong-app//member/getVideoKahao");
        params.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("-------FFF--------", result);
                if (JsonUtil.isSuccess(result)) {
                    // The video URL and expiry are stored on the shared App instance, so later
                    // visits and the recharge click can reuse them without a new request.
                    isVIP = JsonUtil.GetStringByLevel(result, "data", "object", "isVIP");
                    App.getInstance().url1 = JsonUtil.GetStringByLevel(result, "data", "object", "videoUrl");
                    kahao = JsonUtil.GetStringByLevel(result, "data", "object", "kahao");
                    exipredDate = JsonUtil.GetStringByLevel(result, "data", "object", "exipredDate");
                    App.getInstance().exipredDate = exipredDate;
                    // A video URL that does not start with "http" is treated as no resource being
                    // available, and the dialog's second button calls getMessage again.
                    if (!App.getInstance().url1.startsWith("http")) {
                        FastDialogUtils.getInstance().createCustomDialog(ClassroomActivity.this,
                                "温馨提示！", "抱歉，当前同步课程的资源已经全部分配完毕", "知道了", "再试一次", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getMessage();
                                    }
                                });
                    } else {
                        // isVIP "0" shows the public page nurl; any other value shows the member
                        // page url1.
                        if (isVIP.equals("0")) {
                            setWebData(nurl);
                            ivDefault.setVisibility(View.GONE);
                        } else {
                            setWebData(App.getInstance().url1);
                            ivDefault.setVisibility(View.GONE);
                        }
                    }
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                    showToast(TextUtils.isEmpty(msg) ? "-" : msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void addListeners() {
        wb_school.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any progress below 100 shows the progress dialog, and reaching 100 stops it.
                if (newProgress == 100) {
                    mDialogHelper.stopProgressDialog();
                } else {
                    mDialogHelper.startProgressDialog();
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        wb_school.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs the page's body HTML through window.handler.show, the interface setWebData
                // registers under the name "handler".
                view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this WebView instead of leaving the app.
                view.loadUrl(url);
                return true;
            }


        });
        tv_right_operate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty url1 opens the payment screen with isVIP "0"; otherwise the member
                // screen opens.
                if (TextUtils.isEmpty(App.getInstance().url1)) {
                    startActivity(new Intent(ClassroomActivity.this, PayVipActivity.class).putExtra("isVIP", "0"));
                } else {
                    startActivity(new Intent(ClassroomActivity.this, MyVIPActivity.class));
                }
            }

        });
    }


    /**
     * 下载类
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not saved by the WebView; the URL is handed to whichever app handles
            // ACTION_VIEW.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }


    /**
     * 展示html网页
     *
     * @param Url 网页地址
     */
    private void setWebData(String Url) {

        // Every call reapplies the listener, settings and JS interface before loading, so it can
        // be called repeatedly with different URLs.
        wb_school.setDownloadListener(new MyWebViewDownLoadListener());

        WebSettings wv_setttig = wb_school.getSettings();
        wv_setttig.setJavaScriptEnabled(true);
        wv_setttig.setUseWideViewPort(true);
        wv_setttig.setLoadWithOverviewMode(true);
        // Caching is turned off, so each load fetches the page fresh.
        wv_setttig.setCacheMode(wv_setttig.LOAD_NO_CACHE);
        wv_setttig.setDomStorageEnabled(true);

        // The name "handler" must match window.handler in the script injected by onPageFinished.
        wb_school.addJavascriptInterface(new Handler(), "handler");
        wb_school.loadUrl(Url);

    }

    class Handler {
        @JavascriptInterface
        public void show(String data) {
            // Only a body exactly equal to "-1" triggers a refetch; any other content is ignored.
            if ("-1".equals(data)) {
                getMessage();
            }
        }

    }

    @Override
    protected void onPause() {
        // Repeats getVip's signed-in decision, so the page is chosen again each time the screen
        // pauses.
        if (isLoding.equals("true")) {
            if (TextUtils.isEmpty(App.getInstance().url1)) {
                getMessage();
            } else {
                if (!TextUtils.isEmpty(App.getInstance().exipredDate)) {
                    try {
                        // Formatting and then parsing drops milliseconds: 10:00:00.750 becomes
                        // 10:00:00.000. If the two times are equal, neither branch runs and no
                        // page is loaded.
                        Date dt1 = df.parse(df.format(new Date()));
                        Date dt2 = df.parse(App.getInstance().exipredDate);
                        if (dt1.getTime() > dt2.getTime()) {
                            getMessage();
                        } else if (dt1.getTime() < dt2.getTime()) {
                            setWebData(App.getInstance().url1);
                            ivDefault.setVisibility(View.GONE);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    setWebData(nurl);
                    ivDefault.setVisibility(View.GONE);
                }
            }
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the base class's onDestroy has run.
        wb_school.destroy();
        if (!TextUtils.isEmpty(kahao)) {
        }
    }

    /**
     * 退出
     */
    private <T> void getOut() {
        // Posts only the stored card number; success is just logged, and failure reads msg without
        // showing it.
        RequestParams params = new RequestParams("https://api.example/dingdong-app//member/quitVideoKahao");
        params.addBodyParameter("kahao", kahao);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (JsonUtil.isSuccess(result)) {
                    Log.e("---vipout----", result);
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 获取未登录时同步课堂的网页地址
     *
     * @param <T>
     */
    private <T> void getVip() {
        // No token is sent, since this address is the one used before sign-in.
        RequestParams params = new RequestParams("https://api.example/dingdong-app//member/noRegisterGetVideoKahao");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (JsonUtil.isSuccess(result)) {
                    Log.e("---tongbu---", result);
                    // The whole data.object value is taken as the URL string.
                    nurl = JsonUtil.GetStringByLevel(result, "data", "object");
                    if (!isLoding.equals("true")) {
                        setWebData(nurl);
                        ivDefault.setVisibility(View.GONE);
                        tv_right_operate.setVisibility(View.GONE);
                    } else {

                        if (TextUtils.isEmpty(App.getInstance().url1)) {
                            getMessage();
                        } else {
                            if (!TextUtils.isEmpty(App.getInstance().exipredDate)) {
                                try {
                                    Date dt1 = df.parse(df.format(new Date()));
                                    Date dt2 = df.parse(App.getInstance().exipredDate);
                                    if (dt1.getTime() > dt2.getTime()) {
                                        getMessage();
                                    } else if (dt1.getTime() < dt2.getTime()) {
                                        setWebData(App.getInstance().url1);
                                        ivDefault.setVisibility(View.GONE);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                setWebData(nurl);
                                ivDefault.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Logs nurl for both the signed-out and the signed-in paths.
                    Log.e("---nurl----", nurl);
                } else {
                    String msg = JsonUtil.GetStringByLevel(result, "msg");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("当前无网络连接，请检查网络");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


}
