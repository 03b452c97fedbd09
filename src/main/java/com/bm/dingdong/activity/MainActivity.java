/*
 * Hosts the app's tabbed home screen and its chat session. Five tab fragments share one container
 * and are created lazily, then hidden or shown. On start the screen checks the server version and
 * connects RongIM with the stored teacher token. On success it loads friend and group lists into
 * two in-memory lists, which back the RongIM user and group info providers. Connection status
 * changes are posted to a login-log endpoint. A kick by another client leads, through the
 * main-thread handler, to server logout, clearing of stored credentials and a return to
 * LodingInActivity.
 */
package com.bm.dingdong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.dingdong.App;
import com.bm.dingdong.AppManager;
import com.bm.dingdong.R;
import com.bm.dingdong.bean.FriendListBean;
import com.bm.dingdong.bean.GruopInfoBean;
import com.bm.dingdong.bean.GruopListBean;
import com.bm.dingdong.bean.LateInfoBean;
import com.bm.dingdong.bean.UpVersionBean;
import com.bm.dingdong.dialog.UpdateDialod;
import com.bm.dingdong.fragment.ClassroomFragment;
import com.bm.dingdong.fragment.IMFragment;
import com.bm.dingdong.fragment.MainFragment;
import com.bm.dingdong.fragment.MyFragment;
import com.bm.dingdong.fragment.SchoolFragment;
import com.bm.dingdong.utils.JsonUtil;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.utils.UpdateService;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends BaseActivity implements OnClickListener,RongIM.UserInfoProvider,RongIM.GroupInfoProvider,RongIMClient.ConnectionStatusListener {
	/**
	 * Each tab fragment stays null until its tab is first selected, and is then kept and reused.
	 */
	private MainFragment mainFragment;
	private IMFragment imFragment;
	private MyFragment myFragment;
	public ClassroomFragment classroomFragment;
	private SchoolFragment schoolFragment;
	private FragmentManager fragmentManager;
	/**
	 * tv_num is the unread-message badge; the other text views are tab labels recoloured by
	 * setTextColor.
	 */
	private TextView tv_products,tv_im,tv_find,tv_school,tv_num;
	private TextView tv_my;
	private RadioButton rbtn_products,rbtn_im,rbtn_find,rbtn_my,rbtn_school;
	private RelativeLayout rlyout_products,rlyout_im,rlyout_find,rlyout_school;
	private RelativeLayout rlyout_my;
	private LinearLayout ll_main;
	private SharedPreferences sharedPreferences;
	/**
	 * Scratch fields that hold the masked display name while one friend or one lately-fetched user
	 * is processed.
	 */
	private String friendName,lateFriendName;
	private int selectIndex = 0;
	private boolean isBackPressed = false;
	/**
	 * Both lists are filled by getFriendList and getGroupList and searched by getUserInfo and
	 * getGroupInfo; they start empty until the first successful response.
	 */
	private List<FriendListBean.Data.Object> friendList;
	private List<GruopListBean.Data.Object> groupList;
	/**
	 * userTeacherToken is used for the RongIM connection, token for the app's own requests, and
	 * url holds the download link built by getVersion for the update dialog.
	 */
	private String userTeacherToken,token,url;
	@Override
	public int inflateContentView() {
		return R.layout.activity_main;
	}

	@Override
	public void findViews() {
		ll_main = findViewById(R.id.ll_main);
		rlyout_products = findViewById(R.id.rlyout_products);
		rlyout_im = findViewById(R.id.rlyout_im);
		rlyout_find = findViewById(R.id.rlyout_find);
		rlyout_my = findViewById(R.id.rlyout_my);
		rlyout_school = findViewById(R.id.rlyout_school);
		tv_num = findViewById(R.id.tv_num);

		tv_products = findViewById(R.id.tv_products);
		tv_im = findViewById(R.id.tv_im);
		tv_find = findViewById(R.id.tv_find);
		tv_my = findViewById(R.id.tv_my);
		tv_school = findViewById(R.id.tv_school);

		rbtn_school = findViewById(R.id.rbtn_school);
		rbtn_products = findViewById(R.id.rbtn_products);
		rbtn_im = findViewById(R.id.rbtn_im);
		rbtn_find = findViewById(R.id.rbtn_find);
		rbtn_my = findViewById(R.id.rbtn_my);
	}

	/**
	 * Assumes findViews has already run, since the tab views are used here. Also assumes
	 * fragmentManager is set before setTabSelection is called.
	 */
	@Override
	public void init() {
		friendList = new ArrayList<FriendListBean.Data.Object>();
		groupList = new ArrayList<GruopListBean.Data.Object>();
		fragmentManager = getSupportFragmentManager();
		// Starts on the home fragment with its label and radio button marked, matching onClick's
		// index 0.
		setTabSelection(0);
		setTextColor(tv_products);
		rbtn_products.setChecked(true);
		rbtn_im.setChecked(false);
		rbtn_find.setChecked(false);
		rbtn_my.setChecked(false);
		rbtn_school.setChecked(false);
		// The stored tokens are read once here; the "user_info" file is the same one
		// setLodingOutData later clears.
		sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		userTeacherToken = sharedPreferences.getString("UserTeacherToken", "");
		token = sharedPreferences.getString("UserToken", "");

		getVersion();

		RongIM.setConnectionStatusListener(this);

		// Connects only when the client reports DISCONNECTED; any other status, such as connected
		// or connecting, skips rongLogin.
		if (RongIM.getInstance() != null && RongIM.getInstance().getCurrentConnectionStatus().equals(ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
			rongLogin();
		}

		final Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE,
				Conversation.ConversationType.DISCUSSION,
				Conversation.ConversationType.GROUP,
				Conversation.ConversationType.SYSTEM,
				Conversation.ConversationType.PUBLIC_SERVICE,
				Conversation.ConversationType.APP_PUBLIC_SERVICE};

		// The Handler is created on the main thread, so the delayed runnable also runs there. It
		// registers the unread-count listener 500 ms after init, for all six conversation types
		// listed above.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RongIM.getInstance().setOnReceiveUnreadCountChangedListener(mCountListener,conversationTypes);
			}
		},500);
	}

	@Override
	public void addListeners() {
		rlyout_products.setOnClickListener(this);
		rlyout_im.setOnClickListener(this);
		rlyout_find.setOnClickListener(this);
		rlyout_my.setOnClickListener(this);
		rlyout_school.setOnClickListener(this);
	}

	/**
	 * Hides every fragment that already exists, then adds the chosen one on first use or shows it
	 * again later. An index outside 0–4 leaves all fragments hidden.
	 */
	public void setTabSelection(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (mainFragment == null) {
				mainFragment = new MainFragment();
				transaction.add(R.id.frame_layout, mainFragment);
			} else {
				transaction.show(mainFragment);
			}
			break;
		case 1:
			if (imFragment == null) {
				imFragment = new IMFragment();
				transaction.add(R.id.frame_layout, imFragment);
			} else {
				transaction.show(imFragment);
			}
			break;
		case 2:
			if (classroomFragment == null) {
				classroomFragment = new ClassroomFragment();
				transaction.add(R.id.frame_layout, classroomFragment);
			} else {
				transaction.show(classroomFragment);
			}
			break;
		case 3:
			if (myFragment == null) {
				myFragment = new MyFragment();
				transaction.add(R.id.frame_layout, myFragment);
			} else {
				transaction.show(myFragment);
			}
			break;
		case 4:
			if (schoolFragment == null) {
				schoolFragment = new SchoolFragment();
				transaction.add(R.id.frame_layout, schoolFragment);
			} else {
				transaction.show(schoolFragment);
			}
			break;
		default:
			break;
		}
		// commitAllowingStateLoss lets the switch go through even after the activity state has
		// been saved, instead of throwing.
		transaction.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (mainFragment != null) {
			transaction.hide(mainFragment);
		}
		if (imFragment != null) {
			transaction.hide(imFragment);
		}
		if (myFragment != null) {
			transaction.hide(myFragment);
		}
		if (classroomFragment != null) {
			transaction.hide(classroomFragment);
		}
		if (schoolFragment != null) {
			transaction.hide(schoolFragment);
		}
	}

	/**
	 * Clears all five radio buttons before checking the given one, so at most one stays checked;
	 * passing null leaves none checked.
	 */
	public void setCheck(RadioButton rbtn) {
		rbtn_products.setChecked(false);
		rbtn_im.setChecked(false);
		rbtn_find.setChecked(false);
		rbtn_my.setChecked(false);
		rbtn_school.setChecked(false);
		if (rbtn != null) {
			rbtn.setChecked(true);
		}
	}

	/**
	 * Resets every label to the normal colour, then gives the selected colour to the given label
	 * only; null leaves all labels normal.
	 */
	public void setTextColor(TextView tv) {
		tv_products.setTextColor(getResources().getColor(
				R.color.main_text_color));
		tv_im.setTextColor(getResources()
				.getColor(R.color.main_text_color));
		tv_find.setTextColor(getResources().getColor(
				R.color.main_text_color));
		tv_my.setTextColor(getResources().getColor(
				R.color.main_text_color));
		tv_school.setTextColor(getResources().getColor(
				R.color.main_text_color));
		if (tv != null) {
			tv.setTextColor(getResources().getColor(
					R.color.main_text_select_color));
		}
	}

	@Override
	public void onClick(View v) {
		// The tab layouts map to fragment indexes as follows: products 0, im 2, find 1, my 3,
		// school 4. The same number goes into selectIndex.
		switch (v.getId()) {
		case R.id.rlyout_products:
		    selectIndex = 0;
			setCheck(rbtn_products);
			setTextColor(tv_products);
			setTabSelection(0);
		    break;
		case R.id.rlyout_im:
			selectIndex = 2;
			setCheck(rbtn_im);
			setTextColor(tv_im);
			setTabSelection(2);
			break;
		case R.id.rlyout_find:
			selectIndex = 1;
			setCheck(rbtn_find);
			setTextColor(tv_find);
			setTabSelection(1);
			break;
		case R.id.rlyout_school:
			// The school tab opens only when "isLoding" is stored as the text "true"; otherwise
			// the login screen is started and the current tab stays as it was.
			if(sharedPreferences.getString("isLoding","").equals("true")) {
				selectIndex = 4;
				setCheck(rbtn_school);
				setTextColor(tv_school);
				setTabSelection(4);
			} else {
				toLodingIn();
			}
			break;
		case R.id.rlyout_my:
			selectIndex = 3;
			setCheck(rbtn_my);
			setTextColor(tv_my);
			setTabSelection(3);
			break;
		}

	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the whole task to the background, and the event is still passed on to the
		// superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
		super.onBackPressed();
	}

    /**
	 * 连接融云
	 */
	private void rongLogin() {
		// Connects only in the main process, whose name equals the package name, so other
		// processes of the app don't open a second connection.
		if (getApplicationInfo().packageName.equals(App.getCurProcessName(this))) {
			RongIM.connect(userTeacherToken, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					//Token 失效的状态处理，需要重新获取Token
				}
				@Override
				public void onSuccess(String s) {
					if (RongIM.getInstance() != null) {
						App.rongId = s;
						Log.e("---Besa-id---", s);
						RongIM.setUserInfoProvider(MainActivity.this, true);
						RongIM.setGroupInfoProvider(MainActivity.this, true);
						RongIM.getInstance().refreshUserInfoCache(new UserInfo("SIGN_IN", "系统消息", Uri.parse("")));
						RongIM.getInstance().refreshUserInfoCache(new UserInfo("app_invite", "系统消息", Uri.parse("")));
						getFriendList();
						getGroupList();
					}
				}
				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					//连接融云失败
				}
			});
		}
	}

	private <T> void getFriendList() {
		RequestParams params = new RequestParams("https://service.app.example/dingdong-app//rongyun/getFriendListById");
		params.addBodyParameter("token", token);
		params.addBodyParameter("type", "0");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				FriendListBean info = gson.fromJson(result, FriendListBean.class);
				// Only status 0 replaces the list; a null parse result or any other status leaves
				// the previous friendList untouched.
				if(info != null) {
					if (info.status == 0) {
						// Clearing first keeps friendList index i aligned with response index i,
						// which the masking and cache lines below rely on.
						friendList.clear();
						FriendListBean.Data data = info.data;
						List<FriendListBean.Data.Object> list = info.data.object;
						for (int i = 0;i < list.size();i++) {
							FriendListBean.Data.Object friend = data.new Object(list.get(i).id, list.get(i).phone, list.get(i).headImg, list.get(i).userId, list.get(i).userName, list.get(i).rongyunToken);
							friend.id = list.get(i).id;
							friend.phone = list.get(i).phone;
							friend.headImg = list.get(i).headImg;
							friend.userId = list.get(i).userId;
							friend.userName = list.get(i).userName;
							friend.rongyunToken = list.get(i).rongyunToken;

							friendList.add(friend);
							// 手机号形式的名字中间四位用 * 遮挡
							if (Tools.validatePhone(friendList.get(i).getName())) {
								// Keeps the first three characters, masks the next four and keeps
								// the rest from index 7. For example, "12345678901" becomes
								// "123****8901".
								friendName = friendList.get(i).getName().substring(0, (friendList.get(i).getName().length() - (friendList.get(i).getName().substring(3)).length())) + "****" + friendList.get(i).getName().substring(7);
							} else {
								friendName = friendList.get(i).getName();
							}

							// The id letter picks the name prefix. An id containing "t" gets the
							// first prefix even if it also contains "s", and an id with neither
							// letter is not put into the cache.
							if (list.get(i).userId.contains("t")) {
								RongIM.getInstance().refreshUserInfoCache(new UserInfo(friendList.get(i).userId, "老师-" + friendName, Uri.parse(friendList.get(i).headImg)));
							} else if (list.get(i).userId.contains("s")) {
								RongIM.getInstance().refreshUserInfoCache(new UserInfo(friendList.get(i).userId, "家长-" + friendName, Uri.parse(friendList.get(i).headImg)));
							}
						}
					} else if (info != null && info.msg != null) {
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	private <T> void getGroupList() {
		RequestParams params = new RequestParams("https://service.app.example/dingdong-app//rongyun/getGroupsInfo");
		params.addBodyParameter("token", token);
		params.addBodyParameter("type", "0");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				GruopListBean info = gson.fromJson(result, GruopListBean.class);
				if(info != null) {
					if (info.status == 0) {
						groupList.clear();
						// The group list is replaced as a whole by the server's list.
						groupList.addAll(info.data.object);
					} else if (info != null && info.msg != null) {
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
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
	 * Fetches one user that the local friend list lacked and pushes the masked, prefixed name into
	 * the RongIM cache. If the id equals App.rongId, it also becomes the current user's info.
	 */
	private <T> void getLateInfo(final String id) {
		RequestParams params = new RequestParams("https://service.app.example/dingdong-app//rongyun/getLatelyFriendInfo");
		params.addBodyParameter("userId", id);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				LateInfoBean info = gson.fromJson(result, LateInfoBean.class);
				if(info != null) {
					if (info.status == 0) {
						if (Tools.validatePhone(info.data.object.userName)) {
							// Same masking rule as in getFriendList: the first three characters,
							// then "****", then everything from index 7.
							lateFriendName = info.data.object.userName.substring(0,(info.data.object.userName.length() - (info.data.object.userName.substring(3)).length())) + "****" + info.data.object.userName.substring(7);
						} else {
							lateFriendName = info.data.object.userName;
						}
						if (info.data.object.id.contains("t")) {
							if (info.data.object.id.equals(App.rongId))
								RongIM.getInstance().setCurrentUserInfo(new UserInfo(info.data.object.id,"老师-" + lateFriendName, Uri.parse(info.data.object.headImg)));
							RongIM.getInstance().refreshUserInfoCache(new UserInfo(info.data.object.id, "老师-" + lateFriendName, Uri.parse(info.data.object.headImg)));
						}else if (info.data.object.id.contains("s")){
							if (info.data.object.id.equals(App.rongId))
								RongIM.getInstance().setCurrentUserInfo(new UserInfo(info.data.object.id, "家长-" + lateFriendName, Uri.parse(info.data.object.headImg)));
							RongIM.getInstance().refreshUserInfoCache(new UserInfo(info.data.object.id, "家长-" + lateFriendName, Uri.parse(info.data.object.headImg)));
						}
					} else if (info != null && info.msg != null) {
					}
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {}

			@Override
			public void onCancelled(CancelledException cex) {}
			@Override
			public void onFinished() {}
		});
	}


	//群组信息
	@Override
	public Group getGroupInfo(String s) {
		// Ids are matched as strings, so the numeric group id is turned into text first. A match
		// is answered at once from groupList.
		for (GruopListBean.Data.Object group:groupList) {
			if (("" + group.id).equals(s)){
				return new Group("" + group.id,group.groupName, Uri.parse(group.groupImg));
			}
		}
		Log.e("群组","UserId is ："+s);
		// When nothing matches, it returns null now and starts getLateGroupinfo, which fills the
		// RongIM group cache when the response arrives.
		getLateGroupinfo(s);
		return null;
	}
	//用户信息
	@Override
	public UserInfo getUserInfo(String s) {
		// Returns the raw userName from the friend list, without the masking and prefix that
		// getFriendList puts into the cache.
		for (FriendListBean.Data.Object friend:friendList) {
			if ((friend.userId).equals(s)){
				return new UserInfo(friend.userId,friend.userName,Uri.parse(friend.headImg));
			}
		}
		Log.e("首页","UserId is ："+s);
		// An unknown id returns null and starts getLateInfo, which refreshes the cache
		// asynchronously.
		getLateInfo(s);
		return null;
	}

	private void toLodingIn() {
	    startActivity(new Intent(MainActivity.this,LodingInActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lists are reloaded on every resume while logged in. Any other stored value, including a
		// missing one, hides the badge.
		if("true".equals(sharedPreferences.getString("isLoding",""))) {
			getFriendList();
			getGroupList();
		}else {
			tv_num.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on the delayed registration made in init.
	 */
	public RongIM.OnReceiveUnreadCountChangedListener mCountListener = new RongIM.OnReceiveUnreadCountChangedListener() {
		@Override
		public void onMessageIncreased(int count) {
			// count 0 hides the badge and 1–99 shows the number. Anything else, such as 100 or
			// more, shows the dots.
			if (count == 0) {
				tv_num.setVisibility(View.GONE);
			} else if (count > 0 && count < 100) {
				tv_num.setVisibility(View.VISIBLE);
				tv_num.setText("" + count);
			} else {
				tv_num.setVisibility(View.VISIBLE);
				tv_num.setText("···");
			}

			// Only the exact text "false" forces the badge off here, after the count logic; a
			// missing value leaves it as set above.
			if("false".equals(sharedPreferences.getString("isLoding",""))) {
				tv_num.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onChanged(ConnectionStatusListener.ConnectionStatus connectionStatus) {
		// CONNECTED logs type "0" and DISCONNECTED logs type "1" through loginOther. Other
		// statuses, except a kick, are ignored.
		switch (connectionStatus){
			case CONNECTED:
				loginOther("0");
			    break;
			case DISCONNECTED:
				loginOther("1");
				break;
			case KICKED_OFFLINE_BY_OTHER_CLIENT:
                // Waits one second on a worker thread, then posts message 0 to the main-thread
                // handler, because the toast and activity changes need the UI thread.
                new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							handler.sendEmptyMessage(0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
		}
	}

	/**
	 * Reads the preferences again at call time, so the token sent is whatever is stored at that
	 * moment, not the value cached in the token field.
	 */
	private <T>void loginOther(String type) {
		SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		RequestParams params = new RequestParams("https://service.app.example/dingdong-app//other/addLoginLog");
		params.addBodyParameter("loginType", "0");
		params.addBodyParameter("type", type);
		params.addBodyParameter("token", sharedPreferences.getString("UserToken", ""));
		params.addBodyParameter("address", sharedPreferences.getString("adress", ""));
		// Every outcome except an error closes the shared progress dialog, since onFinished runs
		// after success or failure.
		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if (JsonUtil.isSuccess(result)) {
					mDialogHelper.stopProgressDialog();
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
				mDialogHelper.stopProgressDialog();
			}
		});
	}

	/**
	 * Asks the server for one group missing from groupList and caches its id, name and image in
	 * RongIM. A non-zero status with a message is shown as a toast.
	 */
	private <T>void getLateGroupinfo(final String mTargetId) {
		RequestParams params = new RequestParams("https://service.app.example/dingdong-app//rongyun/getLatelyGroupInfo");
		params.addBodyParameter("groupId", mTargetId);
		params.addBodyParameter("type", "0");
		params.addBodyParameter("token", token);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("群组",result);
				Gson gson = new Gson();
				GruopInfoBean info = gson.fromJson(result, GruopInfoBean.class);
				if(info != null) {
					if (info.status == 0) {
						RongIM.getInstance().refreshGroupInfoCache(new Group("" + info.data.object.id, info.data.object.groupName, Uri.parse(info.data.object.groupImg)));

					} else if (info != null && info.msg != null) {
						Toast.makeText(MainActivity.this, info.msg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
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
	 * Handles message 0, sent after a kick by another client.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					showToast("您的账号已在其他设备上登录！请重新登录");
					// lodingOut reads UserToken synchronously before its request starts, so it
					// must run before setLodingOutData blanks that token.
					lodingOut();
					setLodingOutData();
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * commit writes the cleared login state synchronously before the RongIM logout. The login
	 * screen is started before AppManager is asked to finish all activities.
	 */
	private void setLodingOutData() {
		SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("isLoding", "false");
		editor.putString("UserToken", "");
		editor.putString("token", "");
		editor.commit();
		RongIM.getInstance().logout();
		startActivity(new Intent(MainActivity.this, LodingInActivity.class));
		AppManager.getAppManager().finishAllActivity();
	}

	/**
	 * Sends the stored user token to the logout endpoint; a failed response shows the server's
	 * msg, or "-" when the msg is empty.
	 */
	private <T>void lodingOut() {
		String userToken = this.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("UserToken", "");
		mDialogHelper.startProgressDialog();
		RequestParams params = new RequestParams("https://service.app.example/dingdong-app//member/logout");
		params.addBodyParameter("token",userToken);
		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				if (JsonUtil.isSuccess(result)) {
				} else {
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
     * The progress dialog opened here is closed on success or error. A version lower than the
     * server's opens the update dialog.
     */
    private <T> void getVersion() {
		mDialogHelper.startProgressDialog();
		RequestParams params = new RequestParams("https://service.app.example/dingdong-app//other/getVersion");
		params.addBodyParameter("type",  "0");

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				mDialogHelper.stopProgressDialog();
				Log.e("==版本===",result);
				Gson gson = new Gson();
				UpVersionBean info = gson.fromJson(result, UpVersionBean.class);
				if(info != null) {
					if (info.status == 0) {
						// url is set before the comparison, so it is ready when the confirm button
						// in setUpdateDialod reads it.
						url = "https://service.app.example:8043/static/" + info.data.object.downloadLink;
						// A result of 0 or more is treated as up to date and does nothing; a
						// negative result prompts the update.
						if (Tools.compareVersion(getVersionName(), info.data.object.version) >= 0) {

						} else {
							setUpdateDialod();
						}
					} else if (info != null && info.msg != null) {
						showToast(info.msg);
					}
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mDialogHelper.stopProgressDialog();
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
	 * Returns the installed versionName. Any lookup failure is swallowed and gives null, which is
	 * then passed as is to Tools.compareVersion.
	 */
	private String getVersionName() {

		try {
			String pkName = this.getPackageName();
			String versionName = this.getPackageManager().getPackageInfo(
					pkName, 0).versionName;
			return versionName;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Cancel only closes the dialog. Confirm starts UpdateService with the app name and the url
	 * stored by getVersion, then closes the dialog.
	 */
	private void setUpdateDialod() {
		final UpdateDialod dialog = new UpdateDialod(MainActivity.this, R.style.custom_dialog_style);
		if(!dialog.isShowing()){
			dialog.show();
		}
		dialog.cancel(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.confirm(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, UpdateService.class);
				intent.putExtra("Key_App_Name", "示例教育(家长端)");
				intent.putExtra("Key_Down_Url", url);
				startService(intent);
				dialog.dismiss();
			}
		});
	}
}
