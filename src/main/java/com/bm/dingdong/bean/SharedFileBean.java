/*
 * Holds a list of shared files under a msg, code and status envelope. Each entry has a name, URL,
 * size, icon, uploader, upload date and collect flag.
 */
package com.bm.dingdong.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 共享文件
 */
public class SharedFileBean implements Serializable {

    /**
     * Explicit stream version; every nested class also implements Serializable, so the whole graph
     * can be serialized, provided the List instance held in object is itself serializable.
     */
    private static final long serialVersionUID = -7581664368600686033L;
    public DataBean data;
    public String msg;
    public String code;
    public int status;

    public static class DataBean implements Serializable {
        public List<ObjectBean> object;

        public static class ObjectBean implements Serializable {

            public int id;
            public int isCollect;
            public String teacherName;
            public String uploadDate;
            public String headImg;
            public String fileName;
            public String fileUrl;
            public int number;
            public String icon;
            public String size;
        }
    }
}
