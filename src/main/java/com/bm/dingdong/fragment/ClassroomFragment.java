/*
 * Shows a remote web page in a WebView and chooses which URL to load from the login and membership
 * state. getVip fetches a public URL into nurl. For a logged-in user, getMessage fetches a member
 * URL and an expiry, which are cached on the App singleton as url1 and exipredDate so they outlive
 * this fragment. init, onResume, onHiddenChanged and the getVip callback make the same choice:
 * fetch when nothing is cached, refetch once the expiry has passed, and otherwise load the cached
 * member URL or the public one. After each page finishes loading, its body is sent to Handler, and
 * a body of exactly "-1" triggers another getMessage.
 */
package com.bm.dingdong.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.activity.MyVIPActivity;
import com.bm.dingdong.activity.PayVipActivity;
import com.bm.dingdong.utils.DialogHelper;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.utils.JsonUtil;
import com.bm.dingdong.utils.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 同步课堂界面碎片
 */
public class ClassroomFragment extends BaseFragment {

	private View view;
	private TextView tvRight1;
	private TextView tv_right_operate;
	/**
	 * Holds "1" or "0" from getMessage. It is null until that request succeeds, which is why
	 * checks are written as "1".equals(isVIP).
	 */
	private String isVIP;
	private WebView wb_school;
	/**
	 * Holds "true" when the stored login flag is set. It is read only in init, so a later login is
	 * seen only when init runs again.
	 */
	private String isLoding;
	/**
	 * The public page URL from getVip; it stays null until that request succeeds.
	 */
	private String nurl;
	/**
	 * The card number from getMessage, which getOut sends back to the server.
	 */
	private String kahao;
	private View topView;

	private ImageView ivDefault;
	private String url1;
	private DialogHelper mDialogHelper = null;
	private String kahaoParam;
	/**
	 * Expiry text in the df pattern; getMessage also caches the same value on App.
	 */
	private String exipredDate;
	private SimpleDateFormat df;

	/**
	 * The DialogHelper is created here because findViews starts its progress dialog, so this
	 * method must run before findViews.
	 */
	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.fragment_shop, null);
		mDialogHelper = new DialogHelper(getActivity());
		return view;
	}

	@Override
	protected void findViews(View view) {
		mDialogHelper.startProgressDialog();

		topView = view.findViewById(R.id.topView);
		tvRight1 = view.findViewById(R.id.tv_right_1);
		wb_school = view.findViewById(R.id.wb_school);
		ivDefault= view.findViewById(R.id.iv_default);
	}

	   /**
       * 判断是否为会员是显示同步视频还是开通会员界面
       */
	@Override
	protected void init() {
		// Closes the progress dialog opened in findViews after a fixed two seconds, whether or not
		// any request has finished.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					mDialogHelper.stopProgressDialog();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();


		 /*   状态栏适配*/
		if (Tools.getAndroidSDKVersion() <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// On API 18 and below topView is hidden; on newer versions it is given the status-bar
			// height.
			topView.setVisibility(View.GONE);
		} else {
			ViewGroup.LayoutParams lp = topView.getLayoutParams();
			lp.height = Tools.getStatusbarHeigth(getActivity());
			topView.setLayoutParams(lp);
			topView.setVisibility(View.VISIBLE);
		}

		//获取本地保存的信息
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// A missing key gives "", so isLoding is non-null once init has run.
		isLoding = sharedPreferences.getString("isLoding", "");
		// getVip runs asynchronously, and its response handling parses dates with df, so df must
		// be set by the time that response is handled.
		getVip();
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		Log.e("为获取当前系统时间",df.format(new Date()));
		// When not logged in, the right-hand button that opens the member screens is hidden.
		if (!isLoding.equals("true")) {
			tvRight1.setVisibility(View.GONE);
		}
	}

	       /**
       * 切换界面时再次从网络或者本地获取VIP状态
       *
       */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if ("1".equals(isVIP)) {
			ivDefault.setVisibility(View.GONE);
		}
		// On becoming visible with a login: with no cached url1 it calls getMessage; with a cached
		// expiry it compares against now; with no expiry it loads the public nurl.
		if (!hidden) {
			//切换时再次判断vip状态
			if (isLoding.equals("true")) {

				if(TextUtils.isEmpty(App.getInstance().url1)){
					getMessage();
				}else {
					if(!TextUtils.isEmpty(App.getInstance().exipredDate)){
						try {
							// Formatting now and parsing it back drops the milliseconds, so the
							// comparison works to the second; for example, a current time of
							// 10:15:30.750 becomes 10:15:30.000. An expiry equal to that second
							// matches neither branch, so nothing loads. Expiry text outside the df
							// pattern throws ParseException, which is only printed.
							Date dt1= df.parse(df.format(new Date()));
							Date dt2= df.parse(App.getInstance().exipredDate);
							if (dt1.getTime()>dt2.getTime()) {
								getMessage();
							}else if( dt1.getTime()<dt2.getTime()){
								setWebData(App.getInstance().url1);
								ivDefault.setVisibility(View.GONE);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}else{
						setWebData(nurl);
						ivDefault.setVisibility(View.GONE);
					}
				}
			}
			Log.e("111","111");
		}else {
			if(!TextUtils.isEmpty(kahao)){
			}
			if(wb_school!=null) {
				// On being hidden the current page is reloaded. For a logged-in member, a
				// non-empty cache loads the public nurl rather than url1, and an empty cache
				// triggers a refetch.
				wb_school.reload();
				//切换时再次判断vip状态
				if ("1".equals(isVIP)&&isLoding.equals("true")) {
					if(TextUtils.isEmpty(App.getInstance().url1)){
						getMessage();
					}else {
						setWebData(nurl);
						ivDefault.setVisibility(View.GONE);
						Log.e("App.getInstance().url1",App.getInstance().url1);
					}
				}
			}
			Log.e("000","000");
		}
	}

	/**
	 * vip是否可用
	 */
	private <T> void getMessage() {
		// Sends the stored UserToken, or an empty string if there is none, and fills isVIP, kahao,
		// exipredDate and the App cache from data.object in the response.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
		RequestParams params = new RequestParams("https://service.example/dingdong-app//member/getVideoKahao");
		params.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(final String result) {
				Log.e("---555------", result);
				if (JsonUtil.isSuccess(result)) {
					isVIP = JsonUtil.GetStringByLevel(result, "data", "object", "isVIP");
					// url1 is cached on App before the http check below, so a non-http value stays
					// cached, and later checks treat the cache as non-empty.
					App.getInstance().url1=JsonUtil.GetStringByLevel(result, "data", "object","videoUrl");
					kahao=JsonUtil.GetStringByLevel(result, "data", "object","kahao");
					exipredDate = JsonUtil.GetStringByLevel(result, "data", "object","exipredDate");
					App.getInstance().exipredDate=exipredDate;
					// If url1 does not start with "http", a notice dialog is shown whose second
					// button calls getMessage again, and no page is loaded.
					if (!App.getInstance().url1.startsWith("http")) {
						FastDialogUtils.getInstance().createCustomDialog(getActivity(), "温馨提示！", "抱歉，当前同步课程的资源已经全部分配完毕", "知道了", "再试一次", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								getMessage();
							}
						});
					} else {
						// Only an exact "0" hides the button and loads the public nurl; any other
						// isVIP value shows the button and loads url1.
						if (isVIP.equals("0")) {
							tvRight1.setVisibility(View.GONE);
						} else {
							tvRight1.setVisibility(View.VISIBLE);
						}
							//为0显示公共的nurl，否则显示用户自己的url1
							if (isVIP.equals("0")) {
								setWebData(nurl);
								ivDefault.setVisibility(View.GONE);
							} else {
								setWebData(App.getInstance().url1);
								ivDefault.setVisibility(View.GONE);
							}

					}

				} else {
					// On a server-side failure the response msg is toasted, or "-" when msg is
					// empty.
					String msg = JsonUtil.GetStringByLevel(result, "msg");
					showToast(TextUtils.isEmpty(msg) ? "-" : msg);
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
	 * 填充web页面
	 */
	private void setWebData(String Url) {
		// Each call attaches a fresh download listener and applies the settings before loading.
		// The cache is off, so every load goes to the network.
		wb_school.setDownloadListener(new MyWebViewDownLoadListener());
		//启用支持javascript
		WebSettings wv_setttig = wb_school.getSettings();
		wv_setttig.setJavaScriptEnabled(true);
		wv_setttig.setUseWideViewPort(true);
		wv_setttig.setLoadWithOverviewMode(true);
		wv_setttig.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Registered before loadUrl so the page being loaded can reach window.handler. The name
		// must match the script run in onPageFinished.
		wb_school.addJavascriptInterface(new Handler(), "handler");
		wb_school.loadUrl(Url);
	}

	@Override
	protected void addListeners() {

		wb_school.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Hands the whole body HTML to Handler.show after every page finishes, including
				// pages reached through links.
				view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
				view.loadUrl(url);
				// Returning true after loading the link in this view keeps navigation inside the
				// WebView instead of handing it to another app.
				return true;
			}
		});

		tvRight1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// With no cached member URL it opens the payment screen with isVIP set to "0".
				// Otherwise it loads the member page here and opens the membership screen.
				if (TextUtils.isEmpty(App.getInstance().url1)) {
					startActivity(new Intent(getActivity(), PayVipActivity.class).putExtra("isVIP", "0"));
				} else {
					setWebData(App.getInstance().url1);
					startActivity(new Intent(getActivity(), MyVIPActivity.class));
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		//恢复显示时再次判断vip状态
		if (isLoding.equals("true")) {
			// Makes the same choice as onHiddenChanged: fetch when nothing is cached, refetch once
			// the cached expiry has passed, load url1 while the expiry is still ahead, and load
			// nurl when no expiry is cached.
			if(TextUtils.isEmpty(App.getInstance().url1)){
				getMessage();
			}else {
				if(!TextUtils.isEmpty(App.getInstance().exipredDate)){
					try {
						Date dt1= df.parse(df.format(new Date()));
						Date dt2= df.parse(App.getInstance().exipredDate);
						if (dt1.getTime()>dt2.getTime()) {
							getMessage();
						}else if( dt1.getTime()<dt2.getTime()){
							setWebData(App.getInstance().url1);
							ivDefault.setVisibility(View.GONE);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else {
					setWebData(nurl);
					ivDefault.setVisibility(View.GONE);
				}
			}
		}
		if (!TextUtils.isEmpty(kahao)) {
		}
		// Runs after the branch above, so for a member ivDefault is hidden even if no page was
		// loaded.
		if ("1".equals(isVIP)) {
			ivDefault.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!TextUtils.isEmpty(kahao)) {
		}
		// The WebView is destroyed here, so no code may use wb_school after this.
		wb_school.destroy();
	}

	/**
	 * 退出当前账户
	 */
	private <T> void getOut() {
		// Sends the current kahao, which stays null if getMessage has never succeeded.
		RequestParams params = new RequestParams("https://service.example/dingdong-app//member/quitVideoKahao");
		params.addBodyParameter("kahao", kahao);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(final String result) {
				if (JsonUtil.isSuccess(result)) {
					mDialogHelper.stopProgressDialog();
					Log.e("---vipoutff----", result);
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
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onFinished() {
				// The progress dialog is stopped here as well as in onSuccess and onCancelled.
				mDialogHelper.stopProgressDialog();
			}
		});
	}

	/**
	 * 	先从后台抓取控考账号然后获取urlwebView显示
	 */
	private <T> void getVip() {
		// Sends no token; data.object in the response is read as the public URL string.
		RequestParams params = new RequestParams("https://service.example/dingdong-app//member/noRegisterGetVideoKahao");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(final String result) {
				if (JsonUtil.isSuccess(result)) {
					nurl = JsonUtil.GetStringByLevel(result, "data", "object");
					// When not logged in, the public page is shown directly. When logged in, the
					// same cached-URL and expiry choice as in onResume is made.
					if (!isLoding.equals("true")) {
						setWebData(nurl);
						ivDefault.setVisibility(View.GONE);
					}else {
						if(TextUtils.isEmpty(App.getInstance().url1)){
							getMessage();
						}else {
							if(!TextUtils.isEmpty(App.getInstance().exipredDate)){
								try {
									Date dt1= df.parse(df.format(new Date()));
									Date dt2= df.parse(App.getInstance().exipredDate);
									if (dt1.getTime()>dt2.getTime()) {
										getMessage();
									}else if( dt1.getTime()<dt2.getTime()){
										setWebData(App.getInstance().url1);
										ivDefault.setVisibility(View.GONE);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}else {
								setWebData(nurl);
								ivDefault.setVisibility(View.GONE);
							}
						}
					}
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




	/**
	 * 网页加载完成后由js回调，内容为-1时重新获取vip信息
	 */
	class Handler {
		@JavascriptInterface
		public void show(String data) {
			// Only a body of exactly "-1" triggers a new getMessage; any other page content is
			// ignored. The WebView calls @JavascriptInterface methods on its own thread, not on
			// the main thread.
			if ("-1".equals(data)){
				getMessage();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Each stop switches the WebView to the public nurl; the member page is then chosen again
		// by onResume when the fragment returns.
		setWebData(nurl);
	}

	/**
	 * 监听webview界面下载
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// The download URL is passed to an ACTION_VIEW intent, so another app handles the
			// download instead of the WebView.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

}
