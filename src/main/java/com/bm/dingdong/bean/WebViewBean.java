/*
 * Holds a response whose data payload is a single String kept in object.
 */
package com.bm.dingdong.bean;

public class WebViewBean {

    public Data data;
    public String msg;
    public String code;
    public int status;

    public class Data {
        public String object;
    }
}
