// Stand-in for the RongIM SDK (not served by any registry): connects tokens "im:<id>", keeps caches and conversations, opens chats by rong:// URI.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import java.util.HashMap;
import java.util.Map;

public class RongIM {
    public interface UserInfoProvider { UserInfo getUserInfo(String userId); }
    public interface GroupInfoProvider { Group getGroupInfo(String groupId); }
    public interface OnSendMessageListener {
        Message onSend(Message message);
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }
    public enum SentMessageErrorCode { NOT_IN_CHATROOM, NOT_IN_DISCUSSION, NOT_IN_GROUP, REJECTED_BY_BLACKLIST }
    public interface OnReceiveUnreadCountChangedListener { void onMessageIncreased(int count); }
    public interface LocationProvider { interface LocationCallback { } }

    private static final RongIM INSTANCE = new RongIM();
    // Kept state, read by the conversation list and by tests.
    public final RongIMClient client = new RongIMClient();
    public ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    public String userId;
    public RongIMClient.ConnectionStatusListener statusListener;
    public OnSendMessageListener sendListener;
    public OnReceiveUnreadCountChangedListener unreadListener;
    public final Map<String, Group> groups = new HashMap<>();

    public static RongIM getInstance() { return INSTANCE; }

    public static RongIMClient connect(final String token, final RongIMClient.ConnectCallback cb) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (token == null || !token.startsWith("im:") || token.length() == 3) {
                    cb.onTokenIncorrect();
                    return;
                }
                INSTANCE.userId = token.substring(3);
                INSTANCE.status = ConnectionStatus.CONNECTED;
                if (INSTANCE.statusListener != null) INSTANCE.statusListener.onChanged(ConnectionStatus.CONNECTED);
                cb.onSuccess(INSTANCE.userId);
            }
        });
        return INSTANCE.client;
    }

    /**
     * Both providers are ignored in this stub, so names and pictures never come from the app.
     * RongIM asks the provider about ids it has not cached.
     */
    public static void setUserInfoProvider(UserInfoProvider p, boolean cache) { }
    public static void setGroupInfoProvider(GroupInfoProvider p, boolean cache) { }
    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener l) { INSTANCE.statusListener = l; }

    public ConnectionStatus getCurrentConnectionStatus() { return status; }
    public RongIMClient getRongIMClient() { return client; }

    public void logout() {
        userId = null;
        status = ConnectionStatus.DISCONNECTED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { if (statusListener != null) statusListener.onChanged(ConnectionStatus.DISCONNECTED); }
        });
    }

    public void startPrivateChat(Context ctx, String targetId, String title) { startChat(ctx, Conversation.ConversationType.PRIVATE, targetId, title); }
    public void startGroupChat(Context ctx, String targetId, String title) { startChat(ctx, Conversation.ConversationType.GROUP, targetId, title); }

    public void startChat(Context ctx, Conversation.ConversationType type, String targetId, String title) {
        Conversation c = client.find(type, targetId);
        if (c == null) client.conversations.add(0, new Conversation(type, targetId, title));
        else c.title = title;
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + ctx.getPackageName() + "/conversation/"
                + type.getName() + "?targetId=" + Uri.encode(targetId) + "&title=" + Uri.encode(title))));
    }

    public void refreshUserInfoCache(UserInfo info) { }
    public void refreshGroupInfoCache(Group group) { groups.put(group.id, group); }
    public void setCurrentUserInfo(UserInfo info) { }
    public void setSendMessageListener(OnSendMessageListener l) { sendListener = l; }

    /**
     * The types are ignored and the listener is only kept, never called here. RongIM reports
     * unread counts for the given types.
     */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener l, Conversation.ConversationType... types) {
        unreadListener = l;
    }

    /**
     * The callback is never called in this stub, while RongIM reports success or error to it.
     */
    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> cb) {
        client.removeConversation(type, targetId);
    }
}
