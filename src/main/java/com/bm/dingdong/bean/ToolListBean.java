/*
 * Holds a list of tool entries, each with id, name, icon, link URL and way, under a msg, code and
 * status envelope.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class ToolListBean {

    public Data data;
    public String msg;
    public String code;
    public int status;

    public class Data {
        /**
         * Object here resolves to the nested Data.Object class, not java.lang.Object.
         */
        public List<Object> object;

        public class Object {

            public String way;
            public String linkURL;
            public String icon;
            public int id;
            public String toolName;

        }
    }
}
