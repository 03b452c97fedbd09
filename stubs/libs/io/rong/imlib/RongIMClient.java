// Stand-in for the RongIM SDK (not served by any registry): the IM client; keeps the conversations.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import java.util.ArrayList;
import java.util.List;

public class RongIMClient {
    public interface ConnectCallback {
        void onTokenIncorrect();
        void onSuccess(String userId);
        void onError(ErrorCode errorCode);
    }
    /**
     * This enum has no constants here, unlike RongIM's ErrorCode, so onError can never be given
     * one.
     */
    public enum ErrorCode { }
    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT }
        void onChanged(ConnectionStatus status);
    }
    public static abstract class ResultCallback<T> { }

    public final List<Conversation> conversations = new ArrayList<>();

    public Conversation find(Conversation.ConversationType type, String targetId) {
        for (Conversation c : conversations)
            if (c.type == type && c.targetId.equals(targetId)) return c;
        return null;
    }

    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        Conversation c = find(type, targetId);
        if (c != null) c.messages.clear();
        return c != null;
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        return conversations.remove(find(type, targetId));
    }
}
