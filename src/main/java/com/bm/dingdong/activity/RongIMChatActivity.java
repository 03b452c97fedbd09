/*
 * Chat screen for a RongIM conversation, opened through a URI whose query holds "targetId" and
 * "title" and whose last path segment names the conversation type. init builds the header title
 * from these values. For a group it shows the management button, records the group id in App and
 * installs a listener that lets every message through. For a private chat, getDeatail asks the
 * server about the contact and picks either that listener or one that blocks sending and closes
 * the screen. onResume refreshes RongIM's group-info cache from the server, so group names and
 * images stay current. All requests use the "UserToken" stored in the "user_info" preferences.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.bean.DetailBean;
import com.bm.dingdong.bean.GruopInfoBean;
import com.bm.dingdong.bean.GruopListBean;
import com.bm.dingdong.utils.Tools;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 融云聊天主界面Activity
 * 
 * 
 */
public class RongIMChatActivity extends FragmentActivity implements
	View.OnClickListener {

    /**
     * 聊天对象Id
     */

	private String mTargetId;

	private TextView tv_top_title;

	private ImageView iv_back;

	private ImageView iv_right_operate;

	/**
	 * 聊天对象姓名
	 */
	private String title;

	/**
	 * 是否由推送打开
	 */
    private boolean isFromPush = false;
	/**
	 * 会话类型
	 */
	private Conversation.ConversationType mConversationType;
	/**
	 * Server token read in init from "user_info"; empty when none is stored, and sent with every
	 * request below.
	 */
	private String token;

	/**
	 * Reused list: getGroupList clears it and refills it on each successful reply, instead of
	 * replacing it.
	 */
	private List<GruopListBean.Data.Object> groupList;

	/**
	 * Set to the most recently created chat screen; the blocking send listener uses it to finish
	 * that screen.
	 */
	public static RongIMChatActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rong_im_chat);
		instance = this;
		init();
	}

	public void init() {
		Intent intent = getIntent();
		// Without a data URI nothing is initialised, and mConversationType stays null; onResume
		// checks that null.
		if (intent == null || intent.getData() == null) {
			return;
		}

		groupList = new ArrayList<>();

		SharedPreferences info = getSharedPreferences("user_info",
				MODE_PRIVATE);

		token = info.getString("UserToken", "");

		tv_top_title = findViewById(R.id.tv_top_title);
		iv_back = findViewById(R.id.iv_back);
		iv_right_operate = findViewById(R.id.iv_right_operate);

		/**
		 * 获取传入目标Id
		 */
		mTargetId = getIntent().getData().getQueryParameter("targetId");

		/**
		 * 获取聊天对象姓名
		 */

		title = getIntent().getData().getQueryParameter("title");

		// A phone-number title is masked: the expression keeps the first 3 characters, so
		// "13912345678" gives 11 - 8 = 3, then "139" + "****" + "5678". The "s" check runs before
		// the "t" check, so an id containing both is labelled as a parent, and an id with neither
		// leaves the title unset.
		if (Tools.validatePhone(title)){

            if (mTargetId.contains("s")){

                tv_top_title.setText("家长"+"-"+title.substring(0, title.length() - title.substring(3).length())+"****"+title.substring(7));

            }else if (mTargetId.contains("t")){

                tv_top_title.setText("老师"+"-"+title.substring(0, title.length() - title.substring(3).length())+"****"+title.substring(7));

            }

        }else {

            // A non-phone title gets the role prefix only if it does not already start with it, so
            // "家长-" is never doubled.
            if (mTargetId.contains("s")) {

                if (title.startsWith("家长-")) {

                    tv_top_title.setText(getIntent().getData().getQueryParameter(
                            "title"));
                } else {

                    tv_top_title.setText("家长-" + getIntent().getData().getQueryParameter(
                            "title"));
                }

            } else if (mTargetId.contains("t")) {

                if (title.startsWith("老师-")) {

                    tv_top_title.setText(getIntent().getData().getQueryParameter(
                            "title"));
                } else {

                    tv_top_title.setText("老师-" + getIntent().getData().getQueryParameter(
                            "title"));
                }
            }

        }
		/**
		 * 获取会话类型
		 */
		mConversationType = Conversation.ConversationType.valueOf(getIntent()
				.getData().getLastPathSegment().toUpperCase(Locale.getDefault()));
		
	    

		if(mConversationType.equals(Conversation.ConversationType.GROUP)){
				iv_right_operate.setVisibility(View.VISIBLE);

            // Opening a group chat sets App.isPush to "2", and getDeatail later reads that flag
            // when it chooses a send listener.
            App.getInstance().GruopId = mTargetId;
            App.isPush = "2";

            RongIM.getInstance().setSendMessageListener(
                    new MySendMessageListener1());
		}else if(mConversationType.equals(Conversation.ConversationType.PRIVATE)){

			// For a private chat, no send listener is set here; the listener is chosen only after
			// getDeatail gets its reply.
			getDeatail(mTargetId);
		}
		iv_back.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_right_operate:
			startActivity(new Intent(RongIMChatActivity.this,
					GroupManagementActivity.class));
			break;
		}
	}
	
	
	/**
	 * Loads every group for this token and pushes each one into RongIM's group cache, with the
	 * numeric id turned into a string, so conversation views can show names and images.
	 */
	private <T> void getGroupList() {

		final String URL = "https://api.app-service.example/dingdong-app//rongyun/getGroupsInfo";
		RequestParams requestParams = new RequestParams(URL);
		requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("type","0");

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                GruopListBean info = gson
                        .fromJson(result, GruopListBean.class);
              // The list is replaced only when the reply parses and its status is 0; otherwise the
              // cache and list stay as they were.
              if (info != null && info.status == 0) {
                 groupList.clear();
                 groupList.addAll(info.data.object);

                    for (int i=0;i<groupList.size();i++){

                        RongIM.getInstance().refreshGroupInfoCache(
                                new Group(groupList.get(i).id+"", groupList.get(i).groupName, Uri
                                        .parse(groupList.get(i).groupImg)));

                    }

               } else {
                    if (info == null || info.msg == null) {
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
	 * Fetches the current group's latest details; on status 0 it updates the header to the group
	 * name and refreshes that group's cache entry.
	 */
	private <T> void getLateGroupinfo() {

		final String URL = "https://api.app-service.example/dingdong-app//rongyun/getLatelyGroupInfo";
		RequestParams requestParams = new RequestParams(URL);
		requestParams.addBodyParameter("groupId", mTargetId);
        requestParams.addBodyParameter("type","0");
		requestParams.addBodyParameter("token", token);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                GruopInfoBean info = gson
                        .fromJson(result, GruopInfoBean.class);

                if (info != null && info.status == 0) {

                    tv_top_title.setText(info.data.object.groupName);

                    RongIM.getInstance().refreshGroupInfoCache(
                            new Group(info.data.object.id+"",info.data.object.groupName,Uri
                                    .parse(info.data.object.groupImg)));

                } else {
                    if (info != null && info.msg != null) {
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

	}

	@Override
	protected void onResume() {
		super.onResume();
		// init 在没有会话数据时已提前返回
		if (mConversationType == null) {
			return;
		}

		// Group chats first refresh their own header and cache entry; the full group-list refresh
		// then runs for every conversation type.
		if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
			getLateGroupinfo();
		}
		getGroupList();
	}


	/**
	 * Asks the server about the private contact and uses the reply to install a send listener on
	 * the shared RongIM instance. Contact type "1" always gets the pass-through listener. Any
	 * other type gets a listener only when App.isPush is "2": a target id containing "t" gets the
	 * pass-through listener, and any other id gets the blocking one. When isPush is not "2", this
	 * call installs nothing.
	 */
	private <T> void getDeatail(final String byUserId) {

		final String URL = "https://api.app-service.example/dingdong-app//rongyun/getDetailInfo";
		RequestParams requestParams = new RequestParams(URL);
		requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("type","0");
        requestParams.addBodyParameter("byUserId", byUserId);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("===11好友详情===", result);

                Gson gson = new Gson();
                DetailBean info = gson
                        .fromJson(result,DetailBean.class);

                if (info != null && info.status == 0) {


                    if ("1".equals(info.data.object.type)) {
                        Log.e("1", "1");
                        RongIM.getInstance().setSendMessageListener(
                                new MySendMessageListener1());

                    } else {
                        if ("2".equals(App.getInstance().isPush)){

                            if (mTargetId.contains("t")) {

                                RongIM.getInstance().setSendMessageListener(
                                        new MySendMessageListener1());


                            } else {

                                RongIM.getInstance().setSendMessageListener(
                                        new MySendMessageListener());

                            }

                        }
                    }


                } else {
                    if (info != null && info.msg != null) {
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Only this request shows a no-network toast on failure; the group requests fail
                // silently.
                Toast.makeText(RongIMChatActivity.this,
                        "当前无网络连接，请检查网络", Toast.LENGTH_SHORT).show();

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
	 * 非好友时拦截发送的消息并关闭会话
	 */
	private class MySendMessageListener implements
			RongIM.OnSendMessageListener {
		/**
		 * Returns null instead of the message; it toasts and finishes the screen through the
		 * static instance rather than the outer reference.
		 */
		@Override
		public Message onSend(Message message) {
			Toast.makeText(RongIMChatActivity.this, "对方当前不是你的好友!",
					Toast.LENGTH_SHORT).show();
			RongIMChatActivity.instance.finish();
			return null;
		}

		@Override
		public boolean onSent(Message message,
				RongIM.SentMessageErrorCode sentMessageErrorCode) {
			if (message.getSentStatus() == Message.SentStatus.FAILED) {
				if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM)
						|| (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION)
						|| (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP)) {
					// 不在聊天室、讨论组、群组。
				} else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
					// 你在他的黑名单中
				}
			}
			MessageContent messageContent = message.getContent();
			if (messageContent instanceof TextMessage) {// 文本消息
				TextMessage textMessage = (TextMessage) messageContent;
			} else if (messageContent instanceof ImageMessage) {// 图片消息
				ImageMessage imageMessage = (ImageMessage) messageContent;
			} else if (messageContent instanceof VoiceMessage) {// 语音消息
				VoiceMessage voiceMessage = (VoiceMessage) messageContent;
			} else if (messageContent instanceof RichContentMessage) {// 图文消息
				RichContentMessage richContentMessage = (RichContentMessage) messageContent;
			}
			return false;// 返回 false
							// 表示走默认弹框，返回 true 表示走自己的弹框。
		}
	}

	private class MySendMessageListener1 implements
			RongIM.OnSendMessageListener {
		/**
		 * Passes every message on unchanged, so sending works as normal in groups and for allowed
		 * contacts.
		 */
		@Override
		public Message onSend(Message message) {

			return message;
		}

		@Override
		public boolean onSent(Message message,
				RongIM.SentMessageErrorCode sentMessageErrorCode) {
			if (message.getSentStatus() == Message.SentStatus.FAILED) {
				if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM)
						|| (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION)
						|| (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP)) {
					// 不在聊天室、讨论组、群组。
				} else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
					// 你在他的黑名单中
				}
			}
			MessageContent messageContent = message.getContent();
			if (messageContent instanceof TextMessage) {// 文本消息
				TextMessage textMessage = (TextMessage) messageContent;
			} else if (messageContent instanceof ImageMessage) {// 图片消息
				ImageMessage imageMessage = (ImageMessage) messageContent;
			} else if (messageContent instanceof VoiceMessage) {// 语音消息
				VoiceMessage voiceMessage = (VoiceMessage) messageContent;
			} else if (messageContent instanceof RichContentMessage) {// 图文消息
				RichContentMessage richContentMessage = (RichContentMessage) messageContent;
			}
			return false;// 返回 false
							// 表示走默认弹框，返回 true 表示走自己的弹框。
		}
	}
	

}
