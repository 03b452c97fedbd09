/*
 * Drop-down menu with one delete entry for a private chat contact. Tapping it posts a delete
 * request with the saved user token and the contact id, and a progress dialog stays up until the
 * reply arrives. On status "0" it closes the host activity and any open chat screen, then removes
 * the conversation and its messages from the RongIM client. A network error shows a toast instead.
 * showPopupWindow shows the menu under an anchor, or hides it if it is already showing.
 */
package com.bm.dingdong.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.RongIMChatActivity;
import com.bm.dingdong.utils.DialogHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MorePopWindowtwo extends PopupWindow {

	private View conentView;
	private Activity context;
	/**
	 * Sent as the request's target user and used as the private conversation's target id.
	 */
	private String id;
	private final String token;
	public DialogHelper mDialogHelper;

	@SuppressLint("InflateParams")
	public MorePopWindowtwo(Activity context,String id) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popupwindow_dele, null);
		this.context = context;
		this.id = id;
		mDialogHelper = new DialogHelper(context);
		// The token is read once at construction; it is an empty string when nothing is stored.
		token = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).
				getString("UserToken", "");
		setContentView(conentView);
		setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		setFocusable(true);
		setOutsideTouchable(true);

		// 刷新状态
		update();
		// 设置弹出窗体的背景为透明
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);

		RelativeLayout re_del = conentView.findViewById(R.id.re_del);

		re_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delUser();
				// The menu closes at once, while the request keeps running and its callback works
				// through the stored activity.
				dismiss();
			}
		});

	}
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, 0, 0);
		} else {
			this.dismiss();
		}
	}

	private void delUser() {
		mDialogHelper.startProgressDialog();
		RequestParams params = new RequestParams("https://service.school.example/dingdong-app//rongyun/delInfoById");
		params.addBodyParameter("token", token);
		params.addBodyParameter("passvitiyUserId", id);
		params.addBodyParameter("type","0");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				mDialogHelper.stopProgressDialog();
				try {
					// optString gives "" for a missing status, so only an explicit "0" counts;
					// other replies do nothing visible, and an unparsable body is only logged.
					if (new JSONObject(result).optString("status").equals("0")){
						Toast.makeText(context,"删除成功",Toast.LENGTH_SHORT).show();
						context.finish();
						// The static chat screen instance is finished only when one exists.
						if (RongIMChatActivity.instance != null) RongIMChatActivity.instance.finish();
						// Local conversation and history are cleared only after the server
						// confirms, so a failed request leaves them in place.
						RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE,id);
						RongIM.getInstance().getRongIMClient().clearMessages(Conversation.ConversationType.PRIVATE,id);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mDialogHelper.stopProgressDialog();
				Toast.makeText(context,"当前无网络连接，请检查网络",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});

	}
}
