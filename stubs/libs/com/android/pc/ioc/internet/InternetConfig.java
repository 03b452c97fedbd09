// Stand-in for fast-ioc (not served by any registry): a request's key and upload files.
package com.android.pc.ioc.internet;

import java.util.HashMap;

public class InternetConfig {
    int key = -1;
    HashMap<String, Object> head;

    public static InternetConfig defaultConfig() { return new InternetConfig(); }
    public void setKey(int key) { this.key = key; }
    public void setHead(HashMap<String, Object> head) { this.head = head; }
}
