/*
 * Response wrapper of code, status and msg whose data holds a list of child entries, each only an
 * int id and a name.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class ChildrenStudentBean {

    public String code;
    public DataBean data;
    public String msg;
    public int status;

    public static class DataBean {
        public List<ObjectBean> object;

        public static class ObjectBean {
            public  int id;
            public  String name;
        }
    }
}
