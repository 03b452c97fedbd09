// Stand-in for the RongIM SDK (not served by any registry): a message kind.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {
    public String content;

    public TextMessage() { }

    public TextMessage(String content) { this.content = content; }
}
