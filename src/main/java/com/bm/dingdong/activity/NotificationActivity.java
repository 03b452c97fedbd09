/*
 * Shows the signed-in user's notifications in a pull-to-refresh list with three tabs, whose codes
 * are "1", "2" and "0" and are sent as the request type. Every fetch goes through getPost, which
 * appends one page of ten into notifiList and binds either NotificationAdapter or, for tab "0",
 * the inner SignAdapter. Both adapters share that one list. Long-pressing a row opens a popup to
 * toggle read state, collect or delete it, and the top-right menu clears notifications. On
 * success, each of these actions empties notifiList, resets currentPage to 1 and reloads page 1.
 */
package com.bm.dingdong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.adapter.NotificationAdapter;
import com.bm.dingdong.bean.NotificationBean;
import com.bm.dingdong.utils.DialogHelper;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.utils.ViewHolder;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NotificationActivity extends BaseActivity implements OnClickListener, OnRefreshListener2<ListView> {
	private PullToRefreshListView lvNotifi;
	private LinearLayout ll_default;
	private LinearLayout ll_teacher;
	private LinearLayout ll_other;
	private LinearLayout ll_sign;
	private View view_teacher;
	private View view_other;
	private View view_sign;
	private TextView tv_teacher;
	private TextView tv_other;
	private TextView tv_sign;
	/**
	 * The current tab code, sent as the "type" request parameter; "0" also chooses SignAdapter
	 * over NotificationAdapter.
	 */
	private String type = "1";
	private NotificationAdapter notifiAdapter;
	/**
	 * The one list both adapters render; it is cleared in place and then notified, so views empty
	 * before the reload arrives.
	 */
	private List<NotificationBean.DataBean.ObjectBean> notifiList;
	private int currentPage;
	/**
	 * Set to 1 when the last page fetched held fewer than 10 items, which makes a pull-up show the
	 * last-page toast instead of fetching.
	 */
	private int endPage;
	private SignAdapter signAdapter;
	private ImageView mIvRightOperate;
	private String token;
	private NotificationAdapter adapterNotifi;
	private Handler handler = new Handler();

	/**
	 * Posted from both pull callbacks to end the list's refresh indicator on the next main-loop
	 * pass.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			// 此方法在ui线程运行
			lvNotifi.onRefreshComplete();
		}
	};
	/**
	 * Replaced on every long press; the listeners built in initPop dismiss whichever popup this
	 * field holds when they fire.
	 */
	private PopupWindow popWindow;
	private TextView photograph;
	private TextView albums;
	private TextView phone;
	private LinearLayout cancel;

	@Override
	public int inflateContentView() {
		return R.layout.activity_notification;
	}

	@Override
	public void findViews() {
		lvNotifi = findViewById(R.id.lv_notifi);
		ll_default = findViewById(R.id.ll_default);
		ll_teacher = findViewById(R.id.ll_teacher);
		ll_other = findViewById(R.id.ll_other);
		ll_sign = findViewById(R.id.ll_sign);
		view_teacher = findViewById(R.id.view_teacher);
		view_other = findViewById(R.id.view_other);
		view_sign = findViewById(R.id.view_sign);
		tv_teacher = findViewById(R.id.tv_teacher);
		tv_other = findViewById(R.id.tv_other);
		tv_sign = findViewById(R.id.tv_sign);

		mIvRightOperate = findViewById(R.id.iv_right_operate);

	}

	@Override
	public void init() {
		setTitleText("通知");
		setRightOperateIcon(R.mipmap.my_children_add);
		setRightOperateWord("更多");
		// The token read here is sent by getPost, deletePost, collectPost and cleared.
		SharedPreferences userdata = getSharedPreferences("user_info", MODE_PRIVATE);
		token = userdata.getString("UserToken", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentPage = 1;
		notifiList = new ArrayList<>();
		getPost(currentPage);
	}

	/**
	 * The parameter shadows the currentPage field, so the adapter choice below uses the page that
	 * was requested. The progress dialog it starts is stopped on success, error, cancel and finish
	 * alike.
	 */
	private void getPost(int currentPage) {
		mDialogHelper.startProgressDialog();
		RequestParams params = new RequestParams("https://service.example/dingdong-app//inform/getInformByUser");
		params.addParameter("token", token);
		params.addParameter("pageNo", currentPage);
		params.addParameter("pageSize", 10);
		params.addParameter("type", type);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				mDialogHelper.stopProgressDialog();
				Log.e("===通知列表===", result);
				Gson gson = new Gson();
				NotificationBean info = gson.fromJson(result, NotificationBean.class);
				if (null != info) {
					// Only status 0 is handled; any other status, or a null parse result, leaves
					// the list and adapters as they were.
					if (info.status == 0) {

						// A page of 10 counts as possibly not the last; for example, 7 items sets
						// endPage to 1, and the next pull-up is refused.
						if (info.data.object.size() < 10) {
							endPage = 1;
						} else {
							endPage = 0;
						}
						notifiList.addAll(info.data.object);
						// This checks the merged list, not just this page, so the empty
						// placeholder appears only when no notifications are loaded at all.
						if (notifiList.size() <= 0) {
							ll_default.setVisibility(View.VISIBLE);
							mIvRightOperate.setVisibility(View.GONE);
						} else {
							ll_default.setVisibility(View.GONE);
							mIvRightOperate.setVisibility(View.VISIBLE);
						}

						if (type.equals("0")) {
							// Page 1 always builds a new adapter, which binds it to the current
							// notifiList even after onResume has replaced that list; later pages
							// only notify.
							if (currentPage == 1 || signAdapter == null) {
								signAdapter = new SignAdapter(NotificationActivity.this, notifiList);
								lvNotifi.setAdapter(signAdapter);
							} else {
								signAdapter.notifyDataSetChanged();
							}
						} else {
							if (currentPage == 1 || notifiAdapter == null) {
								notifiAdapter = new NotificationAdapter(NotificationActivity.this, notifiList);
								lvNotifi.setAdapter(notifiAdapter);
							} else {
								notifiAdapter.notifyDataSetChanged();
							}
						}

					}

				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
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
		ll_other.setOnClickListener(this);
		ll_teacher.setOnClickListener(this);
		ll_sign.setOnClickListener(this);
		lvNotifi.setMode(Mode.BOTH);
		lvNotifi.setOnRefreshListener(this);
		// PullToRefreshListView's position counts its header row, which is why initPop reads
		// notifiList at position - 1. Returning false reports the long click as not consumed.
		lvNotifi.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				showPopupWindow(view, position);
				// position=index+1
				return false;
			}
		});

		mIvRightOperate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				MorePopWindowNotification mMorePopWindow = new MorePopWindowNotification(NotificationActivity.this);
				mMorePopWindow.showPopupWindow(v);

			}
		});

	}

	/**
	 * Inflates the row action sheet as a full-screen focusable popup, centred on the pressed row's
	 * window, with its texts and actions filled by initPop.
	 */
	private void showPopupWindow(View parent, int position) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_pop_layout, null);
		popWindow = new PopupWindow(view,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, true);

		initPop(view, position);

		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置软键盘出来之后弹框的位置
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * The three labels are relabelled to read state, collect and delete. All actions are keyed by
	 * the row's id field, captured when the popup opens.
	 */
	public void initPop(View view, int position) {

		photograph = view.findViewById(R.id.photograph);
		albums = view.findViewById(R.id.albums);
		phone = view.findViewById(R.id.phone);
		cancel = view.findViewById(R.id.cancel);

		albums.setText("收藏");
		phone.setText("删除");

		int id = notifiList.get(position - 1).id;
		int informId = notifiList.get(position - 1).informId;
		int informutId = notifiList.get(position - 1).informutId;
		int isRead = notifiList.get(position - 1).isRead;//标记已读的状态

		// The first button toggles read state: an unread row (0) sends type 1, and any other value
		// sends type 0.
		if (isRead == 0) {
			photograph.setText("标记已读");
		} else {
			photograph.setText("标记未读");
		}

		photograph.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isRead == 0) {
					signPost(id, 1);
				} else {
					signPost(id, 0);
				}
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

	/**
	 * Deletes one notification. The row's id is passed as informutId with type 0, and on status
	 * "0" the list is reloaded from page 1; otherwise the server's msg is shown.
	 */
	private void deletePost(int id) {

		RequestParams params = new RequestParams("https://service.example/dingdong-app//inform/delete");
		params.addParameter("token", token);
		params.addParameter("type", 0);
		params.addParameter("informutId", id);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				mDialogHelper.stopProgressDialog();
				Log.e("===删除===", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.optString("status");
					String msg = jsonObject.optString("msg");

					if (status.equals("0")) {
						showToast("删除成功");
						currentPage = 1;
						notifiList.clear();
						if (notifiAdapter != null) notifiAdapter.notifyDataSetChanged();
						if (signAdapter != null) signAdapter.notifyDataSetChanged();
						getPost(currentPage);

					} else {
						showToast(msg);
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mDialogHelper.stopProgressDialog();

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onFinished() {
				mDialogHelper.stopProgressDialog();
			}
		});

	}

	/**
	 * Adds the notification to collections with type 2 and objectType 0. Unlike delete, it reloads
	 * page 1 before checking the status, so the list refreshes even when the server refuses.
	 */
	private void collectPost(int id) {
		RequestParams params = new RequestParams("https://service.example/dingdong-app//collection/add");
		params.addParameter("token", token);
		params.addParameter("type", 2);
		params.addParameter("objectType", 0);
		params.addParameter("id", id);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				mDialogHelper.stopProgressDialog();
				Log.e("===通知收藏===", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.optString("status");
					String msg = jsonObject.optString("msg");
					currentPage = 1;
					notifiList.clear();
					if (notifiAdapter != null) notifiAdapter.notifyDataSetChanged();
					if (signAdapter != null) signAdapter.notifyDataSetChanged();
					getPost(currentPage);
					if (status.equals("0")) {
						showToast("收藏成功");
					} else {
						showToast(msg);
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onFinished() {
				mDialogHelper.stopProgressDialog();
			}
		});

	}

	/**
	 * Sets the read flag of one notification to type, which is 0 or 1 as chosen by initPop or the
	 * sign button. The request carries only the id and type, both sent as strings. On status "0"
	 * it reloads page 1.
	 */
	private void signPost(int id, int type) {

		RequestParams params = new RequestParams("https://service.example/dingdong-app//inform/updateRead");
		params.addParameter("informutId", id + "");
		params.addParameter("type", type + "");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// These callbacks stop whatever dialog mDialogHelper holds at that moment,
				// including one created by SignAdapter's sign button.
				mDialogHelper.stopProgressDialog();
				Log.e("===通知标记===", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.optString("status");
					if (status.equals("0")) {
						showToast("标记成功");
						currentPage = 1;
						notifiList.clear();
						if (notifiAdapter != null) notifiAdapter.notifyDataSetChanged();
						if (signAdapter != null) signAdapter.notifyDataSetChanged();
						getPost(currentPage);
					} else {
						showToast("标记失败");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				mDialogHelper.stopProgressDialog();
			}

			@Override
			public void onFinished() {
				mDialogHelper.stopProgressDialog();
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_teacher:
			type = "1";
			notifiList.clear();
			if (notifiAdapter != null) notifiAdapter.notifyDataSetChanged();
			if (signAdapter != null) signAdapter.notifyDataSetChanged();
			currentPage = 1;
			setTitleBg(type);
			break;
		case R.id.ll_other:
			type = "2";
			notifiList.clear();
			if (notifiAdapter != null) notifiAdapter.notifyDataSetChanged();
			if (signAdapter != null) signAdapter.notifyDataSetChanged();
			currentPage = 1;
			setTitleBg(type);
			break;
		case R.id.ll_sign:
			type = "0";
			notifiList.clear();
			if (notifiAdapter != null) notifiAdapter.notifyDataSetChanged();
			if (signAdapter != null) signAdapter.notifyDataSetChanged();
			currentPage = 1;
			setTitleBg(type);
			break;
		default:
			break;

		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		notifiList.clear();
		if (notifiAdapter != null) notifiAdapter.notifyDataSetChanged();
		if (signAdapter != null) signAdapter.notifyDataSetChanged();
		currentPage = 1;
		getPost(currentPage);
		handler.post(runnable);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage += 1;
		if (endPage == 1) {
			showToast("已到最后一页");
			handler.post(runnable);
		} else {
			getPost(currentPage);
			handler.post(runnable);
		}
	}

	/**
	 * Clears notifications of the given kind: "0" from the clear-all row and "1" from the other
	 * menu row. It shows no progress dialog, reloads page 1 on status "0", and shows a no-network
	 * toast on any request error.
	 */
	private <T> void cleared(String type) {

		RequestParams params = new RequestParams("https://service.example/dingdong-app//inform/clear");
		params.addBodyParameter("token", token);
		params.addBodyParameter("type", type);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.optString("status");
					if (status.equals("0")) {
						showToast("清除成功");
						currentPage = 1;
						notifiList.clear();
						if (notifiAdapter != null) notifiAdapter.notifyDataSetChanged();
						if (signAdapter != null) signAdapter.notifyDataSetChanged();
						getPost(currentPage);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("当前无网络连接，请检查网络");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 设置头部布局背景颜色
	 * 
	 * @param type
	 */

	private void setTitleBg(String type) {
		// Each known code fetches currentPage and highlights its own tab's underline, text and
		// background while whitening the other two. Any other code does nothing.
		if (type.equals("1")) {
			getPost(currentPage);
			view_teacher.setVisibility(View.VISIBLE);
			view_other.setVisibility(View.INVISIBLE);
			view_sign.setVisibility(View.INVISIBLE);
			tv_teacher.setTextColor(getResources().getColor(R.color.my_order_title_fext_text));
			tv_other.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			tv_sign.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			ll_teacher.setBackgroundColor(getResources().getColor(R.color.my_order_title_fext_bg));
			ll_other.setBackgroundColor(getResources().getColor(R.color.white));
			ll_sign.setBackgroundColor(getResources().getColor(R.color.white));
		} else if (type.equals("2")) {
			getPost(currentPage);
			view_teacher.setVisibility(View.INVISIBLE);
			view_other.setVisibility(View.VISIBLE);
			view_sign.setVisibility(View.INVISIBLE);
			tv_teacher.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			tv_other.setTextColor(getResources().getColor(R.color.my_order_title_fext_text));
			tv_sign.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			ll_teacher.setBackgroundColor(getResources().getColor(R.color.white));
			ll_other.setBackgroundColor(getResources().getColor(R.color.my_order_title_fext_bg));
			ll_sign.setBackgroundColor(getResources().getColor(R.color.white));
		} else if (type.equals("0")) {
			getPost(currentPage);
			view_teacher.setVisibility(View.INVISIBLE);
			view_other.setVisibility(View.INVISIBLE);
			view_sign.setVisibility(View.VISIBLE);
			tv_teacher.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			tv_other.setTextColor(getResources().getColor(R.color.home_text_goods_type));
			tv_sign.setTextColor(getResources().getColor(R.color.my_order_title_fext_text));
			ll_teacher.setBackgroundColor(getResources().getColor(R.color.white));
			ll_other.setBackgroundColor(getResources().getColor(R.color.white));
			ll_sign.setBackgroundColor(getResources().getColor(R.color.my_order_title_fext_bg));
		}
	}

	/**
	 * Renders sign-in notifications for tab "0". It keeps the list it was given, which is the
	 * activity's notifiList, so clearing that list empties it too.
	 */
	public class SignAdapter extends BaseAdapter {
		private Context context;
		private List<NotificationBean.DataBean.ObjectBean> list;

		public SignAdapter(Context _context, List<NotificationBean.DataBean.ObjectBean> _list) {
			this.context = _context;
			this.list = _list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}



		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_sign, null);
			TextView tv_type = ViewHolder.get(view, R.id.tv_type);
			TextView tv_title = ViewHolder.get(view, R.id.tv_title);
			TextView tv_status = ViewHolder.get(view, R.id.tv_status);
			TextView tv_content = ViewHolder.get(view, R.id.tv_content);
			TextView tv_date = ViewHolder.get(view, R.id.tv_date);
			TextView tv_signstatus = ViewHolder.get(view, R.id.tv_signstatus);
			TextView tv_sign = ViewHolder.get(view, R.id.tv_sign);
			int isRead = list.get(position).isRead;
			int type = list.get(position).type;
			String date = list.get(position).createTime;
			if (type == 0) {
				tv_type.setText("签到通知");
			} else if (type == 1) {
				tv_type.setText("学校通知");
			} else if (type == 2) {
				tv_type.setText("老师通知");
			} else if (type == 3) {
				tv_type.setText("教育局通知");
			} else if (type == 4) {
				tv_type.setText("平台通知");
			} else if (type == 5) {
				tv_type.setText("作业通知");
			} else if (type == 6) {
				tv_type.setText("请假条通知");
			} else if (type == 7) {
				tv_type.setText("缴费通知");
			}
			// An unread row (0) shows a red status and the sign button; any other value shows grey
			// and hides the button.
			if (isRead == 0) {
				tv_status.setText("未读");
				tv_status.setTextColor(context.getResources().getColor(R.color.red));
				tv_sign.setVisibility(View.VISIBLE);
			} else {
				tv_status.setText("已读");
				tv_status.setTextColor(context.getResources().getColor(R.color.text_grey));
				tv_sign.setVisibility(View.GONE);
			}
			// 标题形如“【张小明在校签到通知】”，简介形如“…在实验小学东门]正常签入~…”；缺少标记时显示原文
			String title = list.get(position).title;
			String introduction = list.get(position).introduction;
			// Parsing traced with introduction "ab在cd]ef~g": placeStart = 2 + 1 = 3 and placeEnd =
			// 5 give place "cd", and statusEnd = 8 gives status substring(6, 8) = "ef". For the
			// name, substring starts at 1 and skips the title's first character.
			int nameEnd = title.lastIndexOf("在");
			int placeStart = introduction.lastIndexOf("在") + 1;
			int placeEnd = introduction.lastIndexOf("]");
			int statusEnd = introduction.lastIndexOf("~");
			// When the title has no "在", or it is the first character (nameEnd is -1 or 0), the
			// whole title is shown.
			tv_title.setText("姓名：" + (nameEnd > 0 ? title.substring(1, nameEnd) : title));
			// With no "在", placeStart is 0; with no "]", placeEnd is -1 and fails the check, so
			// the whole introduction is shown.
			tv_content.setText("地点：" + (placeEnd >= placeStart ? introduction.substring(placeStart, placeEnd) : introduction));
			tv_date.setText("时间：" + Tools.formatTime(date));
			// The status is shown only when "~" comes after "]"; otherwise it is blank.
			tv_signstatus.setText("状态：" + (statusEnd > placeEnd ? introduction.substring(placeEnd + 1, statusEnd) : ""));

			tv_sign.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// This assigns the activity's mDialogHelper, so signPost's callbacks stop this
					// same dialog. The row is then marked read with type 1.
					mDialogHelper = new DialogHelper(context);
					mDialogHelper.startProgressDialog();
					signPost(list.get(position).id, 1);
				}
			});
			return view;
		}

	}

	/**
	 * The top-right drop-down menu is sized to its content, dismisses on outside touch, and offers
	 * the two clear actions.
	 */
	public class MorePopWindowNotification extends PopupWindow {

		private View conentView;

		@SuppressLint("InflateParams")
		public MorePopWindowNotification(final Activity context) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.popupwindow_notification, null);
			setContentView(conentView);
			setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setOutsideTouchable(true);
			update();
			ColorDrawable dw = new ColorDrawable(0000000000);
			setBackgroundDrawable(dw);
			setAnimationStyle(R.style.AnimationPreview);

			RelativeLayout re_clearall = conentView
					.findViewById(R.id.re_clearall);
			RelativeLayout re_cleared = conentView
					.findViewById(R.id.re_cleared);

			// Each menu row sends its clear request and dismisses the menu at once, without
			// waiting for the response.
			re_clearall.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					cleared("0");
					dismiss();

				}
			});

			re_cleared.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					cleared("1");
					dismiss();
				}
			});

		}

		/**
		 * Toggles the menu: it drops down under the anchor when hidden and dismisses when already
		 * showing.
		 */
		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				this.showAsDropDown(parent, 0, 0);
			} else {
				this.dismiss();
			}
		}
	}
}
