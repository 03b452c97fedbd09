/*
 * Loads the fixed address URLs.SHCOOL_WEB in a JavaScript-enabled WebView under a fixed title.
 */
package com.bm.dingdong.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bm.dingdong.R;
import com.bm.dingdong.utils.constant.URLs;

/**
 * 学校圈
 */
public class SchoolWebActivity extends BaseActivity {

    private WebView webView;

    @Override
    public int inflateContentView() {
        return R.layout.activity_school_web;
    }

    @Override
    public void findViews() {
        webView = findViewById(R.id.school_webview);
    }

    @Override
    public void init() {
        setTitleText("学校圈");
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(URLs.SHCOOL_WEB);
    }

    @Override
    public void addListeners() {

    }
}
