/*
 * Serializable response wrapper whose data is an ArrayList of students, each a studentId and name,
 * as in the sample above.
 */
package com.bm.dingdong.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LeaveStudentBean implements Serializable{
    private static final long serialVersionUID = 6789843413212616158L;

    /**
     * data : {"object":[{"studentId":12,"name":"日"},{"studentId":13,"name":"得"},{"studentId":14,"name":"他"}]}
     * status : 1
     * code : 1
     * msg :
     */

    public Data data;
    public int status;
    public String code;
    public String msg;

    public static class Data {
        /**
         * object : [{"studentId":12,"name":"日"},{"studentId":13,"name":"得"},{"studentId":14,"name":"他"}]
         */

        public ArrayList<ListEntity> object;

        /**
         * This class is static nested, so entries can be built without a Data instance; studentId
         * is an int, matching the unquoted numbers in the sample.
         */
        public static class ListEntity {
            /**
             * studentId : 12
             * name : 日
             */

            public int studentId;
            public String name;
        }
    }
}
