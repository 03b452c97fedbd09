/*
 * Shows the service terms: getMessage posts type "1" and platform "1", then renders the HTML
 * string from the reply's "data"→"object" in the WebView.
 */
package com.bm.dingdong.activity;

import android.text.TextUtils;
import android.webkit.WebView;

import com.bm.dingdong.R;
import com.bm.dingdong.utils.JsonUtil;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ServeAgreementActivity extends BaseActivity {
    private WebView webView;

    @Override
    public int inflateContentView() {
        return R.layout.activity_serve_agreement;
    }

    @Override
    public void findViews() {
        webView = findViewById(R.id.activity_detail_webview);
    }

    @Override
    public void init() {
        setTitleText("服务条款");
        getMessage();
    }

    @Override
    public void addListeners() {

    }



    /**
     * Every callback stops the progress dialog. A failure reply shows the server's msg, or "-"
     * when it is empty, and any request error shows the no-network text.
     */
    private <T> void getMessage() {

        mDialogHelper.startProgressDialog();

        RequestParams params = new RequestParams("https://service.example/dingdong-app//setting/findBrochureByType");
        params.addBodyParameter("type", "1");
        params.addBodyParameter("platform", "1");

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                if (JsonUtil.isSuccess(result)) {
                    // With a null base URL, relative links or resources in the HTML have no host
                    // to resolve against, so the content should be self-contained.
                    webView.loadDataWithBaseURL(null, JsonUtil.GetStringByLevel(result, "data", "object"), "text/html", "utf-8", null);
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
