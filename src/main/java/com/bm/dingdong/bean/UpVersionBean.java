/*
 * Holds one version record: version string, download link, description, name, type, delete flag,
 * id and a numeric createTime, under a msg, code and status envelope.
 */
package com.bm.dingdong.bean;

public class UpVersionBean {

    public Data data;
    public String msg;
    public String code;
    public int status;

    public class Data {

        public Object object;

        public class Object {
            public String version;
            public String downloadLink;
            public long createTime;
            public int isDelete;
            public String name;
            public int type;
            public String versionDes;
            public int id;
        }
    }
}
