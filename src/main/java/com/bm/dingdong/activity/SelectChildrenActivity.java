/*
 * Lets the user pick one of their children for a group and then sends that choice to the server.
 * init reads the token and the groupId, type and userId extras, and builds MyAdapter over the
 * shared listBean. getMessage then fetches the children into that list. Tapping a row sends the
 * chosen student id with groupId through selectStudent. When type is "0" that reply leads on to
 * addGroup; otherwise the screen closes. The "新增" action opens AddChildrenActivity with the same
 * extras and closes this screen.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.adapter.MyChildrenAdapter;
import com.bm.dingdong.bean.MyChidrenBean;
import com.bm.dingdong.utils.FastDialogUtils;
import com.bm.dingdong.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SelectChildrenActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, MyChildrenAdapter.Callback {

	private ImageView mIvRightOperate, iv_back_operate;
	private TextView tv_right_operate;
	private PullToRefreshListView listView;
	/**
	 * MyAdapter keeps this same list reference, so appending here and calling notifyDataSetChanged
	 * is how the rows refresh.
	 */
	private List<MyChidrenBean> listBean;
	private MyAdapter adapter;
	private LinearLayout layoutNull;
	/**
	 * All three come from Intent extras in init and are passed on to the requests and to
	 * AddChildrenActivity; a type of "0" adds the addGroup step after a selection.
	 */
	private String groupId,type,userId;//群id
	/**
	 * Read once in init and used only by addGroup; getMessage and selectStudent read the
	 * preference again for each request.
	 */
	private String token;

	@Override
	public int inflateContentView() {
		return R.layout.activity_select_children;
	}

	@Override
	public void findViews() {
		layoutNull = findViewById(R.id.ll_default);
		listView = findViewById(R.id.my_children_list);
		mIvRightOperate = findViewById(R.id.iv_right_operate);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		tv_right_operate = findViewById(R.id.tv_right_operate);
	}

	@Override
	public void init() {
		setTitleText("选择儿女");
		setRightOperateText("新增");
		SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
		// Falls back to an empty string when no token is stored, and that value is sent as is.
		token = sharedPreferences.getString("UserToken", "");
		groupId=getIntent().getStringExtra("groupId");
		type=getIntent().getStringExtra("type");
		userId=getIntent().getStringExtra("userId");
		// Pulling is turned off, so the list is filled only once, by the getMessage call below.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listBean = new ArrayList<MyChidrenBean>();
		// The adapter is built before any data arrives; it is attached to the ListView only in
		// getMessage's success branch.
		adapter = new MyAdapter(this, listBean);
		getMessage();
	}


	/**
	 * Posts the token and appends the reply's "data"→"object" array to listBean. Items are added
	 * rather than replaced, so each call extends what is already there. A failure reply shows the
	 * server's msg.
	 */
	private <T> void getMessage() {

		// Each callback below stops this dialog, so it closes on success, error or cancel.
		mDialogHelper.startProgressDialog();

		SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
		RequestParams params = new RequestParams("https://service.example/dingdong-app//student/getStudents");
		params.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));

		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				mDialogHelper.stopProgressDialog();
				if (JsonUtil.isSuccess(result)) {
					listBean.addAll(JsonUtil.GetEntityS(JsonUtil.GetJsonArrayByLevel(result, "data", "object"), MyChidrenBean.class));

					// For example, a reply with an empty array leaves size 0, so the ll_default
					// placeholder is shown; one or more children hide it.
					if (listBean.size() < 1) {
						layoutNull.setVisibility(View.VISIBLE);
					} else {
						layoutNull.setVisibility(View.GONE);
					}
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					String msg = JsonUtil.GetStringByLevel(result, "msg");
					// A missing or empty msg becomes "-" so the toast is never blank.
					showToast(TextUtils.isEmpty(msg) ? "-" : msg);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mDialogHelper.stopProgressDialog();
				// Every request error shows this same no-network text, whatever its cause.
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


	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// For example, a tap at position 1 selects listBean index 0; the numeric id is turned
			// into a string by concatenating it with "".
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带下拉头部，位置需减一
				selectStudent(listBean.get(position - 1).getId()+"");
			}
		});

		tv_right_operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards onTop "add" plus groupId, type and userId so the next screen keeps the
				// group context; finish removes this screen from the back stack.
				startActivity(new Intent(SelectChildrenActivity.this,AddChildrenActivity.class).putExtra("onTop","add").putExtra("groupId",groupId).putExtra("type",type).putExtra("userId",userId));
				finish();
			}
		});



	}

	/**
	 * Left empty; the back button is handled by onClick, because addListeners registers this
	 * activity as its listener.
	 */
	@Override
	public void click(View v) {

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back_operate:
				// The listener given here only finishes the activity, so leaving this way selects
				// no child.
				FastDialogUtils.getInstance().createCustomDialog1(SelectChildrenActivity.this, "", "当前没选择子女，确认返回无法入群", "取消", "确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				break;
		}
	}


	/**
	 * Both refresh callbacks are empty; this activity never registers itself as the refresh
	 * listener, and pulling is disabled.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}


	/**
	 * Posts the token, groupId and chosen studentId. On a success reply the next step depends on
	 * type; on a failure reply the server msg is shown and the screen stays open.
	 */
	private <T> void selectStudent(String studentId) {

		mDialogHelper.startProgressDialog();

		SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
		RequestParams params = new RequestParams("https://service.example/dingdong-app//other/choiceaddStudent");
		params.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
		params.addBodyParameter("groupId", groupId);
		params.addBodyParameter("studentId", studentId);

		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				mDialogHelper.stopProgressDialog();
				if (JsonUtil.isSuccess(result)) {
					// With type "0", addGroup runs and closes the screen itself only if its reply
					// status is "0"; any other type closes the screen here.
					if (type.equals("0")) {
						addGroup();
					} else {
						finish();
					}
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


	/**
	 * Posts a request with status "0" and type "0" for reqUserId userId in groupId, using the
	 * token cached in init.
	 */
	private <T> void addGroup() {

		mDialogHelper.startProgressDialog();

		RequestParams params = new RequestParams("https://service.example/dingdong-app//rongyun/agreeOrIgnoreReqerAddgroup");
		params.addBodyParameter("token", token);
		params.addBodyParameter("status", "0");
		params.addBodyParameter("reqUserId", userId);
		params.addBodyParameter("groupId", groupId);
		params.addBodyParameter("type", "0");
		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				mDialogHelper.stopProgressDialog();
				try {
					// Parses the reply with JSONObject instead of JsonUtil. A status other than
					// "0" leaves the screen open with no message, and malformed JSON only prints a
					// stack trace.
					JSONObject jsonObject = new JSONObject(new String(result));
					if (jsonObject.optString("status").equals("0")) {
						// The fixed text is joined directly to the server's msg, with no
						// separator.
						showToast("邀请家长入班会员赠送成功" + jsonObject.optString("msg"));
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mDialogHelper.stopProgressDialog();
				showToast("当前无网络连接，请检查网络");
			}

			// Unlike the other requests, cancel and finish leave the dialog alone; only onSuccess
			// and onError stop it here.
			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * Draws one row per child with its name and an avatar chosen by sex. getItem returns null and
	 * getItemId returns 0, so the click handler reads listBean directly.
	 */
	public class MyAdapter extends BaseAdapter implements View.OnClickListener {
		private Context context;
		private List<MyChidrenBean> listBean;

		public MyAdapter(Context context, List<MyChidrenBean> listBean) {
			super();
			this.context = context;
			this.listBean = listBean;
		}

		@Override
		public int getCount() {
			return listBean.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// Views are looked up only when a row is first inflated; recycled rows reuse the
				// holder stored in the tag.
				convertView = View.inflate(parent.getContext(), R.layout.item_my_children, null);
				viewHolder = new ViewHolder();
				viewHolder.im_headmag = convertView.findViewById(R.id.im_headmag);
				viewHolder.tvType = convertView.findViewById(R.id.item_name);
				viewHolder.button = convertView.findViewById(R.id.my_children_bt);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.tvType.setText(listBean.get(position).getName());
			// The per-row action button is hidden on this selection screen.
			viewHolder.button.setVisibility(View.GONE);

			// A sex of 1 uses people3; any other value, such as 0 or 2, uses people4.
			if (listBean.get(position).sex == 1) {
				viewHolder.im_headmag.setBackgroundResource(R.mipmap.people3);
			} else {
				viewHolder.im_headmag.setBackgroundResource(R.mipmap.people4);
			}

			return convertView;
		}

		/**
		 * Holds the looked-up row views so getView does not search the layout again for recycled
		 * rows.
		 */
		public class ViewHolder {
			ImageButton button;
			TextView tvType;
			ImageView im_headmag;
			Button buttonYellow, buttonGrey;
		}

		@Override
		public void onClick(View v) {

		}


	}

}
