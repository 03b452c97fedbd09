/*
 * Holds a list of sign-in records, each with id, store name, a String createTime, status and
 * student id, under a msg, code and status envelope.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class SignInBean {

    public DataBean data;
    public String msg;
    public String code;
    public int status;

    public static class DataBean {
        public List<ObjectBean> object;

        public static class ObjectBean {

            public String storeName;
            public String createTime;
            public int id;
            public int status;
            public int studentId;

        }
    }
}
