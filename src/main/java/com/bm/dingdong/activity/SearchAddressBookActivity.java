/*
 * Searches the user's contact book by keyword and shows the matching friends and groups in two
 * lists. Tapping a friend opens a private chat and tapping a group opens a group chat. The search
 * button posts the keyword to the server, and onSuccess clears and refills the two lists that both
 * adapters hold. onSuccess also toggles the section headers and the empty view, then notifies the
 * adapters. A friend row's more button stores that row's index in num and opens a popup whose
 * buttons chat with, text or call the friend at that index.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.adapter.GroupAddressBookAdapter;
import com.bm.dingdong.bean.SerchBean;
import com.bm.dingdong.utils.RoundedTransformationBuilder;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.views.MyListView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 搜索通讯录
 */
public class SearchAddressBookActivity extends BaseActivity implements
		OnClickListener {

	private ImageView iv_back;
	private TextView tv_searche;
	private MyListView friend_list, group_list;
	private EditText et_search;
	private FrenderAddressBookAdapter adapter;
	private GroupAddressBookAdapter groupadapter;
	/**
	 * Friend results; this same list object is handed to FrenderAddressBookAdapter, so refilling
	 * it and calling notifyDataSetChanged is how new results appear.
	 */
	private List<SerchBean.Data.Object.FriendList> heros;
	/**
	 * Group results, shared with GroupAddressBookAdapter in the same way.
	 */
	private List<SerchBean.Data.Object.GroupList> heross;
	private String token, name;
	private LinearLayout ll_default;
	private TextView tv_friend, tv_group;
	private PopupWindow popWindow;
	private TextView photograph, albums, phone;
	private LinearLayout cancel;
	/**
	 * Index into heros of the row whose more button was tapped last; the popup buttons read it
	 * when clicked, so it must be set before showPopupWindow.
	 */
	private int num;
	/**
	 * Scratch value holding the display name computed for the row currently being bound in
	 * getView.
	 */
	private String str;
	private View topView;

	@Override
	public int inflateContentView() {
		return R.layout.activity_search_book;
	}

	@Override
	public void findViews() {
		friend_list = findViewById(R.id.friend_list);
		group_list = findViewById(R.id.group_list);
		iv_back = findViewById(R.id.iv_back);
		tv_searche = findViewById(R.id.tv_searche);
		et_search = findViewById(R.id.et_search);
		tv_group = findViewById(R.id.tv_group);
		tv_friend = findViewById(R.id.tv_friend);
		ll_default = findViewById(R.id.ll_default);
	}

	@Override
	public void init() {
		topView = findViewById(R.id.topView);
		// The token falls back to an empty string when none is stored, and it is sent with every
		// search.
		token = getSharedPreferences("user_info", MODE_PRIVATE).getString(
				"UserToken", "");
		// ===Android沉浸式：动态设置状态栏占位视图的高度===
		if ((Tools.getAndroidSDKVersion()) <= 18) {
			// 版本小于等于18，隐藏状态栏占位视图
			topView.setVisibility(View.GONE);
		} else {
			// On SDK 19 and above, the placeholder view takes the status bar's height so the
			// layout leaves room for the status bar.
			ViewGroup.LayoutParams parames = topView.getLayoutParams();
			parames.height = Tools.getStatusbarHeigth(this);
			topView.setLayoutParams(parames);
			topView.setVisibility(View.VISIBLE);
		}
		// ===通讯录好友列表===
		heros = new ArrayList<SerchBean.Data.Object.FriendList>();
		heross = new ArrayList<SerchBean.Data.Object.GroupList>();
		// The cast holds because heros was just created as an ArrayList; the adapter keeps this
		// reference, not a copy.
		adapter = new FrenderAddressBookAdapter(SearchAddressBookActivity.this,
				(ArrayList<SerchBean.Data.Object.FriendList>) heros);
		friend_list.setAdapter(adapter);

		groupadapter = new GroupAddressBookAdapter(
				SearchAddressBookActivity.this,
				(ArrayList<SerchBean.Data.Object.GroupList>) heross);
		group_list.setAdapter(groupadapter);
	}

	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		tv_searche.setOnClickListener(this);

		friend_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// ==进入单聊服务==
				if (RongIM.getInstance() != null) {
					App.isPush = "1";
					// position indexes heros directly because adapter rows map one to one onto
					// that list.
					RongIM.getInstance().startPrivateChat(
							SearchAddressBookActivity.this,
							heros.get(position).userId, heros.get(position).userName);
				}
			}
		});
		group_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// ==跳转到群聊会话==
				if (RongIM.getInstance() != null) {
					App.myClass = "2";
					// The numeric group id becomes a String by concatenation with "".
					RongIM.getInstance().startGroupChat(
							SearchAddressBookActivity.this, heross.get(position).id
									+ "", heross.get(position).groupName);
				}
			}
		});
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_searche:
			// Input that is empty after trimming, such as "   ", shows a toast and sends no
			// request.
			if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
				showToast("请输入关键字");
			} else {
				getBookList();
			}
			break;

		}

	}

	/**
	 * 显示popWindow
	 */
	private void showPopupWindow(View parent) {
		// The popup is built and wired only once; later calls reuse it. Its listeners read num at
		// click time, so they always act on the latest tapped row.
		if (popWindow == null) {
			// 加载popupWindow的布局文件
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.dialog_pop_layout, null);
			// 声明一个弹出框
			popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			initPop(contentView);

		}
		// 设置动画
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		// 设置可以获得焦点
		popWindow.setFocusable(true);
		// 设置弹窗外可点击
		popWindow.setOutsideTouchable(true);
		// 设置背景
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// An outside-touchable popup needs a non-null background for taps outside it to dismiss
		// it.
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 显示弹窗及其位置
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	public void initPop(View view) {
		photograph = view.findViewById(R.id.photograph);
		albums = view.findViewById(R.id.albums);
		phone = view.findViewById(R.id.phone);
		cancel = view.findViewById(R.id.cancel);
		photograph.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (RongIM.getInstance() != null) {
					App.isPush = "1";
					RongIM.getInstance().startPrivateChat(
							SearchAddressBookActivity.this,
							heros.get(num).userId, heros.get(num).userName);
				}
				popWindow.dismiss();

			}
		});
		albums.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the friend's
				// phone with an empty body.
				Uri smsToUri = Uri.parse("smsto:" + heros.get(num).phone);
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", "");
				startActivity(intent);
			}
		});
		phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNum = heros.get(num).phone;

				// 用intent启动拨打电话

				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + phoneNum));
				startActivity(intent);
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
	 * 搜索好友
	 */
	private <T> void getBookList() {
		mDialogHelper.startProgressDialog();
		// A POST with type "0" and the trimmed keyword as name.
		RequestParams params = new RequestParams(
				"https://api.example/dingdong-app//rongyun/queryContactBook");
		params.addBodyParameter("token", token);
		params.addBodyParameter("name", et_search.getText().toString().trim());
		params.addBodyParameter("type", "0");

		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// On failure the progress dialog stops and a toast is shown; the lists keep the
				// previous results.
				mDialogHelper.stopProgressDialog();
				showToast("当前无网络连接，请检查网络");

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				mDialogHelper.stopProgressDialog();
				Log.e("===搜索好友===", result);
				Gson gson = new Gson();
				SerchBean info = gson.fromJson(result, SerchBean.class);
				// Only status 0 changes the lists; a null parse or any other status leaves the
				// lists and headers as they were.
				if (null != info) {
					if (info.status == 0) {
						heross.clear();
						heros.clear();
						// Both lists are replaced rather than appended, so each search shows only
						// its own results.
						heross.addAll(info.data.object.groupList);
						heros.addAll(info.data.object.friendList);
						if (info.data.object.friendList.size() <= 0) {
							tv_friend.setVisibility(View.GONE);
						} else {
							tv_friend.setVisibility(View.VISIBLE);
						}
						if (info.data.object.groupList.size() <= 0) {
							tv_group.setVisibility(View.GONE);
						} else {
							tv_group.setVisibility(View.VISIBLE);
						}
						// The empty-state view appears only when both friends and groups are
						// empty.
						if (heross.size() <= 0 && heros.size() <= 0) {
							ll_default.setVisibility(View.VISIBLE);
						} else {
							ll_default.setVisibility(View.GONE);
						}
						groupadapter.notifyDataSetChanged();
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

			}
		});
	}

	// ===通讯录好友数据适配器===
	public class FrenderAddressBookAdapter extends BaseAdapter {
		private Context context;
		private List<SerchBean.Data.Object.FriendList> heros;

		public FrenderAddressBookAdapter(Context _context,
				ArrayList<SerchBean.Data.Object.FriendList> _list) {
			super();
			this.context = _context;
			this.heros = _list;

		}

		@Override
		public int getCount() {

			// A null list yields zero rows.
			return heros == null ? 0 : heros.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0; the click handlers index heros
			// directly instead.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		public class ViewHolder {
			TextView nameTv;
			ImageView contactitem_avatar_iv, im_more;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated only when none is recycled; its holder is stored as the tag so
			// recycled rows skip the findViewById calls.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(),
						R.layout.item_serch_friendbook, null);

				viewHolder = new ViewHolder();
				viewHolder.nameTv = convertView
						.findViewById(R.id.item_name);

				viewHolder.im_more = convertView
						.findViewById(R.id.im_more);
				viewHolder.contactitem_avatar_iv = convertView
						.findViewById(R.id.contactitem_avatar_iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			SerchBean.Data.Object.FriendList hero = heros.get(position);
			// 手机号中间四位打码显示
			if (Tools.validatePhone(hero.userName)) {
				// spot is always 3 for names of length 3 or more. For example, "12345678901" keeps
				// "123", adds "****" and then "8901" from index 7, giving "123****8901".
				int spot = hero.userName.length()
						- hero.userName.substring(3).length();
				str = hero.userName.substring(0, spot) + "****"
						+ hero.userName.substring(7);
			} else {
				str = hero.userName;
			}

			// An id containing "s" gets the 家长 prefix and no more button, and that check wins if
			// the id also contains "t". An id with neither letter keeps whatever text and button
			// state the recycled row had.
			if (hero.userId.contains("s")) {
				viewHolder.nameTv.setText("家长-" + str);
				viewHolder.im_more.setVisibility(View.GONE);
			} else if (hero.userId.contains("t")) {
				viewHolder.nameTv.setText("老师-" + str);
				viewHolder.im_more.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(hero.headImg)) {
				// The avatar is resized to 240x240, center-cropped and clipped to an oval, with
				// R.mipmap.tt shown if loading fails.
				Picasso.with(context).load(hero.headImg).resize(240, 240)
						.centerCrop()
						.transform(new RoundedTransformationBuilder().oval(true)
								.build()).error(R.mipmap.tt)
						.into(viewHolder.contactitem_avatar_iv);
			} else {
				// 复用的行不能留着上一个联系人的头像
				Picasso.with(context).cancelRequest(viewHolder.contactitem_avatar_iv);
				// Cancelling first stops an earlier load for this recycled view from filling it
				// after it is cleared.
				viewHolder.contactitem_avatar_iv.setImageDrawable(null);
			}
			// The anonymous listener needs an effectively final copy of the holder.
			final ViewHolder finalViewHolder = viewHolder;
			// The listener is set again on every bind so it captures this row's position, not the
			// position of the row the view was recycled from.
			viewHolder.im_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					num = position;
					showPopupWindow(finalViewHolder.im_more);
				}
			});

			return convertView;
		}
	}
}
