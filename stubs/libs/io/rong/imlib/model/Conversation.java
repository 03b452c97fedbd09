// Stand-in for the RongIM SDK (not served by any registry): a conversation kept by the IM stand-in.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Conversation {
    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, SYSTEM, PUBLIC_SERVICE, APP_PUBLIC_SERVICE;
        public String getName() { return name().toLowerCase(Locale.ROOT); }
    }

    public final ConversationType type;
    public final String targetId;
    public String title;
    public final List<Message> messages = new ArrayList<>();

    public Conversation(ConversationType type, String targetId, String title) {
        this.type = type;
        this.targetId = targetId;
        this.title = title;
    }
}
