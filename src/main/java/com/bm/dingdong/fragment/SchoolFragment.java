package com.bm.dingdong.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.AddressBookActivity;
import com.bm.dingdong.activity.FriendNotificationActivity;
import com.bm.dingdong.activity.GroupNotificationActivity;
import com.bm.dingdong.activity.SchoolWebActivity;
import com.bm.dingdong.activity.SearchAddressBookActivity;
import com.bm.dingdong.bean.MarkReadBean;
import com.bm.dingdong.utils.DialogHelper;
import com.bm.dingdong.utils.Tools;
import com.bm.dingdong.views.MorePopWindow;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SchoolFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	private ImageView iv_right_add;
	private ImageView iv_right_seacher;
	private TextView im_group, im_friend;
	private String token;
	private TextView tv_left;

	private FragmentTransaction transaction;
	private DialogHelper mDialogHelper = null;
	private RelativeLayout rl_friend_notification, rl_group_notification, rl_friend_shcool;
	private View topView;

	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.fragment_shcool, null);
		mDialogHelper = new DialogHelper(getActivity());
		
		ConversationListFragment fragment = new ConversationListFragment();
		Uri uri = Uri.parse("rong://" + this.getActivity().getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")// 会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
				.appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
				.appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false").build();
		fragment.setUri(uri);

		transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.rong_content, fragment);
		transaction.commit();
		return view;
	}

	@Override
	protected void findViews(View view) {

		topView = view.findViewById(R.id.topView);
		rl_friend_notification = view.findViewById(R.id.rl_friend_notification);
		rl_group_notification = view.findViewById(R.id.rl_group_notification);
		iv_right_seacher = view.findViewById(R.id.iv_right_seacher);
		iv_right_add = view.findViewById(R.id.iv_right_add);
		im_group = view.findViewById(R.id.im_group);
		im_friend = view.findViewById(R.id.im_friend);
		rl_friend_shcool = view.findViewById(R.id.rl_friend_shcool);
		tv_left = view.findViewById(R.id.tv_left);
	}

	@Override
	protected void init() {

		if (Tools.getAndroidSDKVersion() <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			topView.setVisibility(View.GONE);
		} else {
			ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
			layoutParams.height = Tools.getStatusbarHeigth(getActivity());
			topView.setLayoutParams(layoutParams);
			topView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void addListeners() {

		rl_friend_notification.setOnClickListener(this);
		rl_group_notification.setOnClickListener(this);
		iv_right_add.setOnClickListener(this);
		iv_right_seacher.setOnClickListener(this);
		tv_left.setOnClickListener(this);
		rl_friend_shcool.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 右上角加号
		case R.id.iv_right_add:
			MorePopWindow popWindow = new MorePopWindow(getActivity());
			popWindow.showPopupWindow(iv_right_add);
			break;
		case R.id.iv_right_seacher:
			startActivity(new Intent(getActivity(), SearchAddressBookActivity.class));
			break;
		// 朋友界面
		case R.id.tv_left:
			startActivity(new Intent(getActivity(), AddressBookActivity.class));
			break;
		case R.id.rl_friend_shcool:
			startActivity(new Intent(getActivity(), SchoolWebActivity.class));
			break;
		// 朋友通知
		case R.id.rl_friend_notification:
			startActivity(new Intent(getActivity(), FriendNotificationActivity.class));
			break;
		// 群通知
		case R.id.rl_group_notification:
			startActivity(new Intent(getActivity(), GroupNotificationActivity.class));
			break;
		default:
			break;
		}
	}

	private <T> void getMarkRead() {
		RequestParams params = new RequestParams("https://service.school-app.example/dingdong-app//member/findPersonDetail");
		params.addBodyParameter("token", token);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {

				Log.e("===已读消息===", result);
				Gson gson = new Gson();
				MarkReadBean info = gson.fromJson(result, MarkReadBean.class);

				if (info != null && info.status == 0) {

					if (info.data.object.friendNoReadNum > 0) {
						im_friend.setText(info.data.object.friendNoReadNum + "");
						im_friend.setVisibility(View.VISIBLE);
					} else {
						im_friend.setVisibility(View.GONE);
					}

					if (info.data.object.groupNoReadNum > 0) {
						im_group.setText(info.data.object.groupNoReadNum + "");
						im_group.setVisibility(View.VISIBLE);
					} else {
						im_group.setVisibility(View.GONE);
					}

				} else if (info != null && info.msg != null) {
					showToast(info.msg);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
		token = sharedPreferences.getString("UserToken", "");
		getMarkRead();
	}

	// Fragment显示或隐藏时刷新系统消息的用户信息
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		RongIM.getInstance().refreshUserInfoCache(new UserInfo("SIGN_IN", "系统消息", Uri.parse("")));
		RongIM.getInstance().refreshUserInfoCache(new UserInfo("app_invite", "系统消息", Uri.parse("")));
	}

}
