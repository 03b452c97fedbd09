/*
 * Holds a list of teacher entries with user id, phone, head image, name, teacher id, token and
 * type. The envelope and every nested class are Serializable.
 */
package com.bm.dingdong.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherBean implements Serializable {

    private static final long serialVersionUID = 8840915423269893993L;

    public Data data;
    public String msg;
    public int status;
    public String code;

    public static class Data implements Serializable {
        /**
         * Declared as ArrayList, which implements Serializable, so the list type itself can be
         * written along with its ListEntity elements.
         */
        public ArrayList<ListEntity> object;

        public static class ListEntity implements Serializable {
            public int userId;
            public String phone;
            public String headImg;
            public String name;
            public String teacherId;
            public String teacherToken;
            public String teacherName;
            public String type;
        }
    }

}
