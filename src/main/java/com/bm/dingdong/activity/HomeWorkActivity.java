/*
 * Shows the user's homework as a paged pull-to-refresh list, and a long press on a row offers
 * mark-read, collect and delete. Each load posts the stored token with a page number and a page
 * size of 10. The JSON reply is parsed with Gson, appended to homeWorkList, and a new adapter is
 * set on the list. Pulling down clears the list and reloads page 1; pulling up asks for the next
 * page unless endPage records that the last page was short. After a successful action the code
 * swaps in a new empty list and reloads page 1, so the rows and their read flags come from the
 * server again.
 */
package com.bm.dingdong.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.adapter.HomeWorkAdapter;
import com.bm.dingdong.bean.HomeWorkBean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements OnRefreshListener2 so the two pull directions of the list reach onPullDownToRefresh
 * and onPullUpToRefresh; its OnClickListener body is empty.
 */
public class HomeWorkActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener2<ListView> {
	private PullToRefreshListView lvWork;
	private LinearLayout ll_default;
	private HomeWorkAdapter adapterHome;
	private Handler handler = new Handler();
	/**
	 * Backing list for each new HomeWorkAdapter: replaced by a new list before the reloads in
	 * onResume and the action callbacks, and cleared in place on pull-down.
	 */
	private ArrayList<HomeWorkBean.Data.ListEntity> homeWorkList;
	private HomeWorkAdapter homeWorkAdapter;
	private String token;
	/**
	 * One-based page number that was last asked for; pull-up increments it before checking
	 * endPage.
	 */
	private int currentPage;
	// 1 when the last loaded page was shorter than a full page
	private int endPage;
	private String UserId;
	private PopupWindow popWindow;
	private TextView photograph, albums, phone;
	private LinearLayout cancel;

	@Override
	public int inflateContentView() {
		return R.layout.activity_home_work;
	}

	@Override
	public void findViews() {
		lvWork = findViewById(R.id.lv_work);
		ll_default = findViewById(R.id.ll_default);
	}

	@Override
	public void init() {
		setTitleText("作业");
		// Token and user id come from the private "user_info" prefs, and a missing key yields an
		// empty string, which is then sent as it is.
		SharedPreferences tokenSp = getSharedPreferences("user_info", MODE_PRIVATE);
		token = tokenSp.getString("UserToken", "");
		UserId = tokenSp.getString("UserId", "");
		Log.e("===token===", "==" + tokenSp.getString("Latitude", "") + "===" + tokenSp.getString("Longitude", ""));
		Log.e("===UserId===", "" + UserId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the list is rebuilt from page 1 each time, not
		// only on first launch.
		currentPage = 1;
		homeWorkList = new ArrayList<HomeWorkBean.Data.ListEntity>();
		getWorkPost(currentPage);
	}

	private void getWorkPost(int pageNo) {
		// Each callback below stops this dialog; onFinished also runs after success or error, so
		// the stop call can run twice.
		mDialogHelper.startProgressDialog();
		RequestParams params = new RequestParams(
				"https://service.school.example/dingdong-app/work/getWorkByUserId");
		params.addParameter("token", token);
		params.addParameter("pageNo", pageNo);
		params.addParameter("pageSize", 10);
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				mDialogHelper.stopProgressDialog();
				Log.e("===作业列表===", result);
				Gson gson = new Gson();
				HomeWorkBean info = gson
						.fromJson(result, HomeWorkBean.class);
				if (info != null) {
					// Only status 0 changes the list; a null parse or any other status leaves the
					// old rows and the empty-state view untouched.
					if (info.status == 0) {
						// Fewer rows than the pageSize of 10 marks the end: 7 rows set endPage to
						// 1, so the next pull-up sends no request, while exactly 10 rows keep it
						// at 0.
						if (info.data.object.size() < 10) {
							endPage = 1;
						} else {
							endPage = 0;
						}
						homeWorkList.addAll(info.data.object);
						// Tests the whole accumulated list, not just this page, so a short final
						// page never brings back the placeholder.
						if (homeWorkList.size() <= 0) {
							ll_default.setVisibility(View.VISIBLE);
						} else {
							ll_default.setVisibility(View.GONE);
						}
						// The whole accumulated list is rebound each time, so after pages 1 and 2
						// load in full the view shows 20 rows.
						homeWorkAdapter = new HomeWorkAdapter(
								HomeWorkActivity.this, homeWorkList);
						lvWork.setAdapter(homeWorkAdapter);

					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onCancelled(CancelledException cex) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onFinished() {
				mDialogHelper.stopProgressDialog();
			}
		});
	}

	/**
	 * Collects the homework with this id. On status 0 the list reloads from page 1; otherwise the
	 * server's msg is shown. optString turns a numeric 0 into "0", so both JSON forms match.
	 */
	private void collectPost(int id) {
		RequestParams params = new RequestParams(
				"https://service.school.example/dingdong-app/work/collect");
		params.addParameter("token", token);
		params.addParameter("id", id);
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				mDialogHelper.stopProgressDialog();
				Log.e("===作业收藏===", result);

				// A reply that is not valid JSON is only printed, with no toast and no reload.
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.optString("status");
					String msg = jsonObject.optString("msg");
					if (status.equals("0")) {
						showToast("收藏成功");
						currentPage = 1;
						homeWorkList = new ArrayList<HomeWorkBean.Data.ListEntity>();
						getWorkPost(currentPage);
					} else {
						showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onCancelled(CancelledException cex) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onFinished() {
				mDialogHelper.stopProgressDialog();
			}
		});
	}

	/**
	 * Same flow as collectPost, but on failure it shows a fixed message in place of the server's
	 * msg.
	 */
	private void deletePost(int id) {
		RequestParams params = new RequestParams(
				"https://service.school.example/dingdong-app/work/delete");
		params.addParameter("token", token);
		params.addParameter("id", id);
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				mDialogHelper.stopProgressDialog();
				Log.e("===作业删除===", result);

				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.optString("status");
					if (status.equals("0")) {
						showToast("删除成功");
						currentPage = 1;
						homeWorkList = new ArrayList<HomeWorkBean.Data.ListEntity>();
						getWorkPost(currentPage);
					} else {
						showToast("删除失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onCancelled(CancelledException cex) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onFinished() {
				mDialogHelper.stopProgressDialog();
			}
		});
	}

	/**
	 * Marks the homework as read; the reload that follows brings the new isRead value, which hides
	 * the mark-read option for that row.
	 */
	private void signPost(int id) {
		RequestParams params = new RequestParams(
				"https://service.school.example/dingdong-app//work/read");
		params.addParameter("token", token);
		params.addParameter("id", id);
		Log.e("===id===", id + "");
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				mDialogHelper.stopProgressDialog();
				Log.e("===作业标记===", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.optString("status");
					if (status.equals("0")) {
						showToast("标记成功");
						currentPage = 1;
						homeWorkList = new ArrayList<HomeWorkBean.Data.ListEntity>();
						getWorkPost(currentPage);
					} else {
						showToast("标记失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onCancelled(CancelledException cex) {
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
		// BOTH turns on the pull-down and the pull-up gestures, which reach the two refresh
		// handlers below.
		lvWork.setMode(Mode.BOTH);
		lvWork.setOnRefreshListener(this);
		lvWork.setLongClickable(true);
		lvWork.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos,
										   long id) {
				showPopupWindow(view, pos);
				// Returning false leaves the long press unconsumed by this listener.
				return false;
			}
		});
	}

	private void showPopupWindow(View view, int pos) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_pop_layout, null);
		// Full-screen and focusable so the popup's buttons receive touches.
		popWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
		initPop(contentView, pos);
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		// 设置此参数获得焦点，否则无法点击
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// A background drawable is set here together with outside-touchable.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Centered in the window that holds the pressed row.
		popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Reuses the three generic buttons of the shared popup layout as mark-read, collect and
	 * delete, all bound to the id of the row captured at long press.
	 */
	public void initPop(View contentView, int pos) {
		photograph = contentView.findViewById(R.id.photograph);
		albums = contentView.findViewById(R.id.albums);
		phone = contentView.findViewById(R.id.phone);
		cancel = contentView.findViewById(R.id.cancel);
		photograph.setText("标记已读");
		albums.setText("收藏");
		phone.setText("删除");
		// list positions are offset by one for the pull-to-refresh header
		final int id = homeWorkList.get(pos - 1).id;
		int isread = homeWorkList.get(pos - 1).isRead;
		// Mark-read is offered only when isRead is 0; any other value keeps it hidden.
		photograph.setVisibility(View.GONE);
		if (isread == 0) {
			photograph.setVisibility(View.VISIBLE);
		}
		photograph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				signPost(id);
				// Each action dismisses the popup at once; the result arrives later as a toast and
				// a reload.
				popWindow.dismiss();
			}
		});
		albums.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				collectPost(id);
				popWindow.dismiss();
			}
		});
		phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePost(id);
				popWindow.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Cleared in place, so the adapter still holds the same list object until the reply sets a
		// new adapter.
		homeWorkList.clear();
		currentPage = 1;
		getWorkPost(currentPage);
		// Ends the refresh indicator on the next main-loop pass, without waiting for the response.
		handler.post(runnable);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// For example, after a full page 2 (endPage 0) this asks for page 3; if page 2 had held 4
		// rows, only the toast is shown and no request is sent.
		currentPage++;
		if (endPage == 1) {
			showToast("已到最后一页");
			handler.post(runnable);
		} else {
			getWorkPost(currentPage);
			handler.post(runnable);
		}
	}

	/**
	 * Shared by both pull handlers; onRefreshComplete must run on the main thread, which the
	 * Handler created with the activity supplies.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			lvWork.onRefreshComplete();
		}
	};

}
