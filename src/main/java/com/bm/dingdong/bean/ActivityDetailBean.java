/*
 * Response wrapper whose data holds a single activity record: name, address, content, image, and
 * begin, end and creation dates, plus the int fields id, isApply and isCollect.
 */
package com.bm.dingdong.bean;

public class ActivityDetailBean {
    public String code;
    public DataBean data;
    public String msg;
    public int status;

    public static class DataBean {
        public ObjectBean object;

        public static class ObjectBean {
            public int isApply;
            public int isCollect;
            public String address;
            public String beginDate;
            public String content;
            public String createDate;
            public String endDate;
            public String img;
            public int id;
            public String name;
        }
    }
}
