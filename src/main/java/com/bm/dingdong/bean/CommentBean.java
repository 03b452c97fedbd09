/*
 * Response wrapper whose data lists comment entries: creation date, avatar path, nickname, comment
 * text and teacherIntegral as strings, plus count and avgScore.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class CommentBean {
    

    /**
     * data : {"object":[{"createTime":"2017-08-23","headImg":"/Uploads/image/20170817/599566368f30a.png","nickName":"","teacherComment":"好","teacherIntegral":"1.0"}]}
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
         * object : [{"createTime":"2017-08-23","headImg":"/Uploads/image/20170817/599566368f30a.png","nickName":"","teacherComment":"好","teacherIntegral":"1.0"}]
         */

        public List<ObjectBean> object;

        public static class ObjectBean {
            /**
             * createTime : 2017-08-23
             * count
             * headImg : /Uploads/image/20170817/599566368f30a.png
             * nickName :
             * teacherComment : 好
             * teacherIntegral : 1.0
             */

            public String createTime;
            public String headImg;
            public String nickName;
            public String teacherComment;
            /**
             * teacherIntegral is a string ("1.0" in the sample above), so any numeric use needs
             * parsing by the caller.
             */
            public String teacherIntegral;
            /**
             * count is an int while avgScore stays a string; avgScore does not appear in the
             * sample above.
             */
            public int count;
            public String avgScore;
        }
    }
}
