/*
 * Holds a list of shop-type entries, each with id, name, image, comment, status and a numeric
 * createTime, under a msg, code and status envelope.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class ShopTypeBean {

    public DataBean data;
    public String msg;
    public String code;
    public int status;

    public static class DataBean {
        public List<ObjectBean> object;

        public static class ObjectBean {
            public String comment;
            public String name;
            public long createTime;
            public int id;
            public int status;
            public String img;
        }
    }
}
