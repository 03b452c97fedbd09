/*
 * Holds a video URL plus isAssign, isVIP and kahao, all as Strings, under a msg, code and status
 * envelope.
 */
package com.bm.dingdong.bean;

public class VideoVipBean {

    public Data data;
    public String msg;
    public String code;
    public int status;

    public class Data {

        public Object object;

        public class Object {
            public String isAssign;
            public String videoUrl;
            public String isVIP;
            public String kahao;
        }
    }
}
