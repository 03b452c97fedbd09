/*
 * Holds one service item's detail under a msg, code and status envelope: prices, score, content,
 * collect flag and the teacher's id, name, token and phone.
 */
package com.bm.dingdong.bean;

public class ServiceDetailBean {

    public DataBean data;
    public String msg;
    public String code;
    public int status;

    public static class DataBean {

        public ObjectBean object;

        public static class ObjectBean {
            public String phone;
            public String favorable;
            public int isCollect;
            public double currentPrice;
            /**
             * avgScore is a String while the prices are doubles, so any arithmetic on it needs
             * parsing first.
             */
            public String avgScore;
            public String name;
            public String content;
            public int countComment;
            public String teacherToken;
            public String teacherName;
            public String img;
            public double originalPrice;
            public String teacherId;
            public int id;
        }
    }
}
