/*
 * Shows a web page in a WebView. The title comes from the "name" extra, with a default title when
 * it is empty, and the address comes from the "url" extra.
 */
package com.bm.dingdong.activity;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bm.dingdong.R;

/**
 * 广告网页
 */
public class AdvertActivity extends BaseActivity {

    private WebView webView;

    @Override
    public int inflateContentView() {
        return R.layout.activity_advert;
    }

    @Override
    public void findViews() {
        webView = findViewById(R.id.advert_webview);
    }

    @Override
    public void init() {
        String name = getIntent().getStringExtra("name");
        setTitleText(TextUtils.isEmpty(name) ? "详情" : name);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of opening an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void addListeners() {

    }
}
