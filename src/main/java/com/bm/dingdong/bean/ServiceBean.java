/*
 * Holds a list of service items, each with name, image, id, current and original price and collect
 * and comment counts, under a msg, code and status envelope.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class ServiceBean {

    public DataBean data;
    public String msg;
    public String code;
    public int status;

    public static class DataBean {
        public List<ObjectBean> object;

        public static class ObjectBean {
            public int countCollect;
            public String name;
            public double currentPrice;
            public int countComment;
            public double originalPrice;
            public String img;
            public int id;

        }
    }
}
