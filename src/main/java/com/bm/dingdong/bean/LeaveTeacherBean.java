/*
 * Serializable response wrapper whose data is an ArrayList of teacher rows, each linking an int
 * teacherId and a teacher name to an int classesId, following the sample above.
 */
package com.bm.dingdong.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LeaveTeacherBean implements Serializable{
    private static final long serialVersionUID = -421300779031723725L;


    /**
     * data : {"object":[{"classesId":12,"teacherId":12,"teacherName":"老师"},{"classesId":13,"teacherId":13,"teacherName":"老虎"},{"classesId":14,"teacherId":14,"teacherName":"老鼠"}]}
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
         * object : [{"classesId":12,"teacherId":12,"teacherName":"老师"},{"classesId":13,"teacherId":13,"teacherName":"老虎"},{"classesId":14,"teacherId":14,"teacherName":"老鼠"}]
         */

        public ArrayList<ListEntity> object;

        /**
         * All three sample rows use the same number for classesId and teacherId, but the two
         * fields are independent ints.
         */
        public static class ListEntity {
            /**
             * classesId : 12
             * teacherId : 12
             * teacherName : 老师
             */

        	public int classesId;
        	public int teacherId;
        	public String teacherName;
        }
    }
}
