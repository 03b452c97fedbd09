/*
 * Serializable response wrapper whose data is an ArrayList of leave-request rows with begin, end
 * and creation times, name, reason, teacher name, and int id and status.
 */
package com.bm.dingdong.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 请假条bean
 */
public class LeaveStripBean implements Serializable{
    private static final long serialVersionUID = -3731718347475612340L;

    /**
     * data : {"object":[{"beginDate":"开始时间","createTime":"时间","endDate":"结束时间","id":"1582","name":"请假名称","reason":"请假原因","status":"1","teacherName":"老师姓名"}]}
     * status : 1
     * code : 1
     * msg :
     */

    public Data data;
    public int status;
    public String code;
    public String msg;

    /**
     * Data and ListEntity are static nested classes, so they can be created without an enclosing
     * bean.
     */
    public static class Data {

        public ArrayList<ListEntity> object;

        public static class ListEntity {
            /**
             * beginDate : 开始时间
             * createTime : 时间
             * endDate : 结束时间
             * id : 1582
             * name : 请假名称
             * reason : 请假原因
             * status : 1
             * teacherName : 老师姓名
             */

            public int id;
            public String beginDate;
            public String createTime;
            public String endDate;
            public String name;
            public String reason;
            /**
             * status is an int while the sample above quotes its value, "1"; the same holds for
             * id, quoted as "1582".
             */
            public int status;
            public String teacherName;
        }
    }
}
