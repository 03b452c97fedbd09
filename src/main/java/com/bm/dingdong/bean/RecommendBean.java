/*
 * Response wrapper whose data holds one recommended item: image, object id and type, and creation
 * time.
 */
package com.bm.dingdong.bean;

public class RecommendBean {
    public DataBean data;
    public int status;
    public String code;
    public String msg;

    public static class DataBean {
        public ObjectBean object;

        public static class ObjectBean {
            public String img;
            public int objectId;
            public int objectType;
			public String createTime;
        }
    }
}
