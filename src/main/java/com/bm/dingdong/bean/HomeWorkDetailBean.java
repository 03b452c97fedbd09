package com.bm.dingdong.bean;

public class HomeWorkDetailBean {


    /**
     * data : {"object":{"comment":"所附带的评价","content":"作业内容","headImg":"头像","teacherInfo":"喜好科目","teacherName":"姓名","teacherToken"
     * :"融云id","isCollect":1,"schoolAge":"从事教育年限","subject":"科目","teacherId":"老师id"}}
     * status : 1
     * code : 1
     * msg :
     */

    public DataBean data;
    public int status;
    public String code;
    public String msg;

    public static class DataBean {
        /**
         * object : {"comment":"所附带的评价","content":"作业内容","headImg":"头像","teacherInfo":"喜好科目","teacherName":"姓名","teacherToken":"融云id","isCollect":1,"schoolAge":"从事教育年限","subject":"科目","teacherId":"老师id"}
         */

        public ObjectBean object;

        /**
         * In the sample every value is text except isCollect, which matches the field types below.
         */
        public static class ObjectBean {
            /**
             * comment : 所附带的评价
             * content : 作业内容
             * headImg : 头像
             * teacherInfo : 喜好科目
             * teacherName : 姓名
             * teacherToken : 融云id
             * isCollect : 1
             * schoolAge : 从事教育年限
             * subject : 科目
             * teacherId : 老师id
             */

          public String comment;
          public String content;
          public String headImg;
          public String teacherInfo;
          public String teacherName;
          public String teacherToken;
          /**
           * isCollect is an int here, but InformListBean holds isCollect as a String.
           */
          public int isCollect;
          public String schoolAge;
          public String subject;
          /**
           * teacherId is a String here, while LeaveTeacherBean holds teacherId as an int.
           */
          public String teacherId;

        }
    }
}
