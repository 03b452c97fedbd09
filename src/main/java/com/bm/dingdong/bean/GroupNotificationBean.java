/*
 * Parsed group notifications: data lists entries whose fields are all strings, including groupId,
 * status and type, alongside avatar, user id, name, extra and message.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class GroupNotificationBean {

    public String code;

    public int status;

    public String msg;

    public Data data;

    public class Data {
        public List<Object> object;

        public class Object {

            public String headImg;

            public String userId;

            public String userName;

            public String status;

            public String groupId;

            public String extra;

            public String message;

            public String type;

        }
    }
}
