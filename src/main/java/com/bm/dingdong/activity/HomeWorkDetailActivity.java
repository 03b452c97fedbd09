/*
 * Shows the details of one homework item. init reads the saved token and the intent's id and name,
 * then getPost posts them to the details endpoint, parses the reply with Gson and fills the
 * teacher fields, avatar, collect icon and a WebView that renders the content HTML. The parsed
 * object is kept in detail, and the collect, chat and comment taps do nothing until it is set. A
 * collect tap calls add or delete depending on detail.isCollect, and a successful change reruns
 * getPost to refresh the icon. After the page loads, injected script calls resize through the
 * "App" interface so the WebView takes its content's height inside the ScrollView.
 */
package com.bm.dingdong.activity;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.adapter.HomeWorkAdapter;
import com.bm.dingdong.bean.HomeWorkDetailBean;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.bm.dingdong.utils.Tools;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomeWorkDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private PullToRefreshListView lvWork;
	private HomeWorkAdapter adapterHome;
	private String token;
	private TextView tvName, tvSubject, tvSchoolAge, tvTeacherInfo, tvContent;
	private WebView wbDetail;
	private ScrollView scWe;
	private String id;
	/**
	 * Stays null until a details response with status 0 arrives; onClick checks it before reading
	 * teacherId, comment or isCollect.
	 */
	private HomeWorkDetailBean.DataBean.ObjectBean detail;
	private ImageView ivBack, ivCollect, ivHeadImg;
	private LinearLayout llCollect, llCall, llApprise;
	private int collect;
	private String name;
	private TextView tvTitle;
	private View topView;

	@Override
	public int inflateContentView() {
		return R.layout.activity_home_work_detail;
	}

	@Override
	public void findViews() {
		topView = findViewById(R.id.topView);
		tvTitle = findViewById(R.id.tv_title);

		llCollect = findViewById(R.id.ll_collect);
		ivCollect = findViewById(R.id.iv_collect);
		ivBack = findViewById(R.id.iv_back);
		llCall = findViewById(R.id.ll_call);
		llApprise = findViewById(R.id.ll_apprise);
		tvName = findViewById(R.id.tv_name);
		tvSubject = findViewById(R.id.tv_subject);
		tvSchoolAge = findViewById(R.id.tv_school_age);
		tvTeacherInfo = findViewById(R.id.tv_teacher_info);
		tvContent = findViewById(R.id.tv_content);
		ivHeadImg = findViewById(R.id.iv_headImg);
		scWe = findViewById(R.id.sc_we);
		wbDetail = findViewById(R.id.wb_detail);
		// JavaScript must be on so the script run from onPageFinished can call back into resize.
		wbDetail.getSettings().setJavaScriptEnabled(true);
		wbDetail.getSettings().setSupportZoom(true);
		wbDetail.getSettings().setBuiltInZoomControls(true);
		wbDetail.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		wbDetail.getSettings().setDisplayZoomControls(false);
		// Let the WebView handle multi-touch (pinch zoom) instead of the ScrollView
		wbDetail.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getPointerCount() == 1) {
					scWe.requestDisallowInterceptTouchEvent(false);
				} else {
					scWe.requestDisallowInterceptTouchEvent(true);
				}
				// Returning false lets the WebView still process the event itself, so the listener
				// only steers which view may intercept it.
				return false;
			}
		});
	}

	@Override
	public void init() {
		// On API 18 and below topView is hidden; on newer versions its height is set to the status
		// bar height that Tools reports.
		if (Tools.getAndroidSDKVersion() <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			topView.setVisibility(View.GONE);
		} else {
			ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
			layoutParams.height = Tools.getStatusbarHeigth(HomeWorkDetailActivity.this);
			topView.setLayoutParams(layoutParams);
			topView.setVisibility(View.VISIBLE);
		}

		collect = 0;
		// If no token was saved, an empty string is sent as the token.
		token = getSharedPreferences("user_info", MODE_PRIVATE).getString("UserToken", "");
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		tvTitle.setText(name + "的作业");
		// Called only after token and id are set, because getPost sends both.
		getPost();
	}

	private void getPost() {
		mDialogHelper.startProgressDialog();
		RequestParams params = new RequestParams(
				"https://app-service.example/dingdong-app/work/details");
		params.addParameter("token", token);
		params.addParameter("id", id);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				mDialogHelper.stopProgressDialog();
				Log.e("===作业详情===", s);
				Gson gson = new Gson();
				HomeWorkDetailBean info = gson.fromJson(s,
						HomeWorkDetailBean.class);
				if (info != null) {
					// Only status 0 updates the screen; a null parse or any other status leaves
					// the views and detail as they were.
					if (info.status == 0) {
						detail = info.data.object;
						tvName.setText(detail.teacherName);
						tvSubject.setText(detail.subject);
						tvSchoolAge.setText(detail.schoolAge + "");
						if (detail.teacherInfo != null) {
							tvTeacherInfo.setText(detail.teacherInfo + "");
						}
						// A new client is set on every successful response, so each reload after a
						// collect change replaces the previous one.
						wbDetail.setWebViewClient(new WebViewClient() {
							@Override
							public void onPageFinished(WebView view, String url) {
								// Report the content height back so the WebView can be resized
								wbDetail.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
								super.onPageFinished(view, url);
							}

							@Override
							public boolean shouldOverrideUrlLoading(
									WebView view, String url) {
								// Links are loaded in this same WebView, and returning true stops
								// the system from handing them to another app.
								view.loadUrl(url);
								return true;
							}
						});
						// Exposes this activity to page script under the name "App", which the
						// onPageFinished script uses; on API 17 and above only methods marked
						// @JavascriptInterface, here resize, can be called.
						wbDetail.addJavascriptInterface(
								HomeWorkDetailActivity.this, "App");
						// The CSS limits images to the page width and sets text to 18px, so server
						// HTML fits the screen without scrolling sideways.
						String html = "<html><head><style type='text/css'>body{overflow-x:hidden;margin:0;padding:0;background:#fff;color:#000;font-size:18px;font-family:Arial,'microsoft yahei',Verdana}img{margin:0;padding:0;border:0;vertical-align:top}.wrapper{box-sizing:border-box;padding:10px;width:100%}p{color:#666;line-height:1.6em}.wrapper img{width:auto!important;height:auto!important;max-width:100%}p,span,p span{font-size:18px!important}</style></head><body><div class='wrapper'>"
								+ detail.content
								+ "</div></body></html>";
						wbDetail.loadDataWithBaseURL(null, html, "text/html", "utf-8",
								null);

						// A value of 0 shows a5_8_n; any other value shows a5_8_o.
						if (detail.isCollect == 0) {
							ivCollect.setBackgroundResource(R.mipmap.a5_8_n);
						} else {
							ivCollect.setBackgroundResource(R.mipmap.a5_8_o);
						}
						// The avatar is loaded only when headImg is non-empty; it is appended to
						// the static URL, cropped to 240 by 240, made oval, and shows a3_4_a if
						// loading fails.
						if (!TextUtils.isEmpty(detail.headImg)) {
							Picasso.with(HomeWorkDetailActivity.this)
									.load("https://app-service.example/static/"
											+ detail.headImg).resize(240, 240)
									.centerCrop()
									.transform(new RoundedTransformationBuilder().oval(true).build())
									.error(R.mipmap.a3_4_a)
									.into(ivHeadImg);
						}
					}
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onCancelled(CancelledException e) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onFinished() {
				// xUtils calls onFinished after success, error or cancel, so the progress dialog
				// is stopped on every path.
				mDialogHelper.stopProgressDialog();
			}
		});
	}

	// 删除收藏接口
	private void delCollectPost() {
		RequestParams params = new RequestParams(
				"https://app-service.example/dingdong-app//collection/delete");
		// Delete names the item with "byObejctId", while add sends it as "id"; both send type 3
		// and objectType 0.
		params.addParameter("type", 3);
		params.addParameter("token", token);
		params.addParameter("objectType", 0);
		params.addParameter("byObejctId", id);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				mDialogHelper.stopProgressDialog();
				Log.e("===删除收藏===", s);
				try {
					JSONObject jsonObject = new JSONObject(s);
					String status = jsonObject.optString("status");
					String msg = jsonObject.optString("msg");
					// optString turns a numeric 0 into "0", and a missing status gives "", which
					// falls through to showing msg.
					if (status.equals("0")) {
						showToast("取消收藏成功");
						// Reloading the details fetches the new isCollect, which updates the icon
						// and decides what the next tap does.
						getPost();
					} else {
						showToast(msg);
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is only logged, and the user sees no message.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onCancelled(CancelledException e) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onFinished() {
				mDialogHelper.stopProgressDialog();
			}
		});
	}

	// 添加收藏
	private void collectPost() {
		RequestParams params = new RequestParams(
				"https://app-service.example/dingdong-app//collection/add");
		params.addParameter("type", 3);
		params.addParameter("token", token);
		params.addParameter("objectType", 0);
		params.addParameter("id", id);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				mDialogHelper.stopProgressDialog();
				Log.e("===添加收藏===", s);
				try {
					JSONObject jsonObject = new JSONObject(s);
					String status = jsonObject.optString("status");
					String msg = jsonObject.optString("msg");
					// Same rule as delete: "0" reports success and reloads the details, anything
					// else shows the server's msg.
					if (status.equals("0")) {
						showToast("收藏成功");
						getPost();
					} else {
						showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onCancelled(CancelledException e) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onFinished() {
				mDialogHelper.stopProgressDialog();
			}
		});
	}

	@Override
	public void addListeners() {
		ivBack.setOnClickListener(this);
		llCollect.setOnClickListener(this);
		llCall.setOnClickListener(this);
		llApprise.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_collect:
			// Taps before the details load are ignored.
			if (detail == null) return;
			if (detail.isCollect == 0) {
				collectPost(); // 调用收藏接口
			} else {
				delCollectPost(); // 调用取消收藏接口
			}
			break;
		case R.id.ll_call:
			if (detail == null) return;
			if (RongIM.getInstance() != null) {
				// Only an empty teacherId shows the toast; a null teacherId goes on to
				// startPrivateChat because "".equals(null) is false.
				if ("".equals(detail.teacherId)) {
					showToast("暂无教师信息");
				} else {
					// isPush on the App instance is set to "1" before the chat opens.
					App.getInstance().isPush = "1";
					RongIM.getInstance().startPrivateChat(
							HomeWorkDetailActivity.this, detail.teacherId,
							detail.teacherName);
				}
			}
			break;
		case R.id.ll_apprise:
			if (detail == null) return;
			// Only an empty comment shows the toast; any other value, including null, is passed to
			// the content dialog.
			if ("".equals(detail.comment)) {
				showToast("暂无评语");
			} else {
				FastDialogUtils.getInstance().createContentDialog(this, "",
						detail.comment, "确定");
			}
			break;
		}
	}

	@JavascriptInterface
	public void resize(final float height) {
		// Methods called from page script run off the UI thread, so the layout change is posted to
		// the UI thread.
		HomeWorkDetailActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				// The height arrives in CSS pixels and is scaled by screen density, for example
				// 500 × 3.0 gives 1500 px, while the width is set to the full screen width in
				// pixels.
				wbDetail.setLayoutParams(new LinearLayout.LayoutParams(
						getResources().getDisplayMetrics().widthPixels,
						(int) (height * getResources().getDisplayMetrics().density)));

			}
		});
	}
}
