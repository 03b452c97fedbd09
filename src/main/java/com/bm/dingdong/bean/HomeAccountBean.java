/*
 * Response wrapper whose data lists account entries with avatar, nickname, id, status and two user
 * ids.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class HomeAccountBean {

    /**
     * status : 1
     * code : 1
     * msg :
     */

    public DataBean data;
    public int status;
    public String code;
    public String msg;

    public static class DataBean {

        public List<ObjectBean> object;

        public static class ObjectBean {
            /**
             * headImg : 头像
             * id : 1
             * nickName : 用户名
             * status : 1
             * userId :
             * userId2 :
             */

            public String headImg;
            public int id;
            public String nickName;
            public int status;
            /**
             * userId and userId2 are ints, although the sample above leaves both of them empty.
             */
            public int userId;
            public int userId2;

        }
    }
}
