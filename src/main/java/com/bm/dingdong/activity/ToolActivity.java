/*
 * Shows the page named by the "url" intent extra in a WebView, with the "title" extra as the
 * screen title. JavaScript, wide-viewport fitting and pinch zoom are enabled, with no on-screen
 * zoom buttons. Link taps keep loading inside the same WebView through the client set in
 * addListeners.
 */
package com.bm.dingdong.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bm.dingdong.R;

public class ToolActivity extends BaseActivity {
    private WebView web_tool;
    private String title;
    private String url;

    @Override
    public int inflateContentView() {
        return R.layout.activity_tool;
    }

    @Override
    public void findViews() {
        web_tool = findViewById(R.id.web_tool);
    }

    @Override
    public void init() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        setTitleText(title);

        // JavaScript is enabled before the first load, so the initial page already runs with
        // scripts on.
        web_tool.getSettings().setJavaScriptEnabled(true);
        //设置适应Html5的一些方法
        web_tool.getSettings().setUseWideViewPort(true);
        // Together with the wide viewport, this zooms out so the page starts at the screen's
        // width.
        web_tool.getSettings().setLoadWithOverviewMode(true);
        //设置是否支持缩放
        web_tool.getSettings().setSupportZoom(true);
        //设置是否使用内置的缩放机制
        web_tool.getSettings().setBuiltInZoomControls(true);
        //不显示缩放按钮
        web_tool.getSettings().setDisplayZoomControls(false);
        // The page loads from init, before addListeners has set the WebViewClient.
        setWebData(url);
    }

    @Override
    public void addListeners() {
        web_tool.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void setWebData(String Url) {

        web_tool.loadUrl(Url);
    }

}
