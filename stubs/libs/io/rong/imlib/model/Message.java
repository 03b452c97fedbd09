// Stand-in for the RongIM SDK (not served by any registry): a chat message.
package io.rong.imlib.model;

public class Message {
    public enum SentStatus { FAILED }

    private final MessageContent content;
    private final SentStatus sentStatus;

    public Message(MessageContent content, SentStatus sentStatus) {
        this.content = content;
        this.sentStatus = sentStatus;
    }

    public MessageContent getContent() { return content; }
    public SentStatus getSentStatus() { return sentStatus; }
}
