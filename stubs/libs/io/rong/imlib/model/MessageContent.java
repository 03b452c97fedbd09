// Stand-in for the RongIM SDK (not served by any registry): the content of a message.
package io.rong.imlib.model;

public abstract class MessageContent { }
