/*
 * Shows the user agreement. init sets the title and starts getMessage, which posts type "0" and
 * platform "1" to the server. On success, the HTML string at data.object is loaded into the
 * WebView. On failure, the server's "msg" (or "-") is shown, or a no-network toast on a transport
 * error. Every callback stops the progress dialog that getMessage starts.
 */
package com.bm.dingdong.activity;

import android.text.TextUtils;
import android.webkit.WebView;

import com.bm.dingdong.R;
import com.bm.dingdong.utils.JsonUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 
 * 注册说明
 * 
 */
public class RegisterAgreementActivity extends BaseActivity{

	private WebView webView;
	
	@Override
	public int inflateContentView() {		
		return R.layout.activity_register_agreement;
	}

	@Override
	public void findViews() {
		webView=findViewById(R.id.activity_detail_webview);
	}

	@Override
	public void init() {
		setTitleText("用户协议");
		getMessage();
	}

	@Override
	public void addListeners() {
		
	}
	
	private <T> void getMessage() {
		mDialogHelper.startProgressDialog();
		final String URL = "https://api.app-service.example/dingdong-app//setting/findBrochureByType" ;
		RequestParams requestParams = new RequestParams(URL);
		requestParams.addBodyParameter("type", "0");
		requestParams.addBodyParameter("platform", "1");

		x.http().post(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mDialogHelper.stopProgressDialog();
				showToast("当前无网络连接，请检查网络");
			}

			@Override
			public void onFinished() {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onSuccess(String result) {
				mDialogHelper.stopProgressDialog();
				if (JsonUtil.isSuccess(result)) {
					// The HTML is passed as text with a null base URL, so it is rendered as an
					// inline string encoded as UTF-8.
					webView.loadDataWithBaseURL(null, JsonUtil.GetStringByLevel(result, "data","object"),
							"text/html", "utf-8", null);
				} else {
					String msg = JsonUtil.GetStringByLevel(result, "msg");
					showToast(TextUtils.isEmpty(msg) ? "-" : msg);
				}
			}

		});

	}
}
