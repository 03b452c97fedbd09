/*
 * Holds a list of store entries with name, logo, address, distance, teacher, service info, score
 * and collect and comment counts, under a msg, code and status envelope.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class ShopBean {

    public DataBean data;
    public String msg;
    public String code;
    public int status;

    public static class DataBean {
        public List<ObjectBean> object;

        public static class ObjectBean {
            public String address;
            public int isCompany;
            /**
             * distance and avgScore are Strings, so sorting or comparing them as numbers needs
             * parsing.
             */
            public String distance;
            public int id;
            public String storeName;
            public String logo;
            public int isPersonal;
            public String teacherName;
            public int countComment;

            public String serviceInfo;
            public int countCollect;
            public String avgScore;

        }
    }
}
