/*
 * Holds one group's image, name and status; object.status is a String while the outer status is an
 * int.
 */
package com.bm.dingdong.bean;

public class TwoCodeBean {

    public Data data;
    public String msg;
    public String code;
    public int status;

    public class Data {

        public Object object;

        public class Object {
            public String groupImg;
            public String groupName;
            public String status;
        }
    }
}
