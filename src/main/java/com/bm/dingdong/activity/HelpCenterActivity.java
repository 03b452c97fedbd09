/*
 * Fetches a help document as HTML from the server once at startup and renders it in a WebView. The
 * pull-to-refresh list only closes its indicator in either direction and never fetches again.
 */
package com.bm.dingdong.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ListView;

import com.bm.dingdong.R;
import com.bm.dingdong.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 帮助中心页面
 */
public class HelpCenterActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private WebView webView;
    private PullToRefreshListView listView;

    @Override
    public int inflateContentView() {
        return R.layout.activity_help_center;
    }

    @Override
    public void findViews() {
        webView = findViewById(R.id.activity_detail_webview);
        listView = findViewById(R.id.help_center_list);
    }

    @Override
    public void init() {

        setTitleText("帮助中心");
        getMessage();
    }



    private <T> void getMessage() {
        mDialogHelper.startProgressDialog();
        String url = "https://service.example/dingdong-app//setting/findBrochureByType";
        RequestParams params = new RequestParams(url);
        // Both values are sent as form strings, "2" and "1".
        params.addBodyParameter("type", 2+"");
        params.addBodyParameter("platform", 1+"");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDialogHelper.stopProgressDialog();
                if (JsonUtil.isSuccess(result)) {

                    Log.e("------------", result);
                    // The HTML is read from data.object. With a null base URL, relative links in
                    // it have no base to resolve against.
                    webView.loadDataWithBaseURL(null, JsonUtil.GetStringByLevel(result, "data","object"), "text/html", "utf-8", null);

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
            public void onCancelled(Callback.CancelledException cex) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void onFinished() {
                // Called after any outcome, so the dialog is always stopped, even though the other
                // callbacks already stop it.
                mDialogHelper.stopProgressDialog();
            }
        });
    }




    @Override
    public void addListeners() {
        listView.setOnRefreshListener(this);

    }

    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            listView.onRefreshComplete();       //下拉刷新加载完成

        }
    };

    /**
     * Pulling in either direction only closes the indicator; the help content is loaded once, from
     * init.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        handler.post(runnable);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        handler.post(runnable);

    }
}
