/*
 * Holds a search result: msg, code and status beside a payload whose object carries a group list
 * and a friend list.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class SerchBean {

    public Data data;
    public String msg;
    public String code;
    public int status;

    public class Data {

        public Object object;

        /**
         * Named Object, so inside Data that name means this type, not java.lang.Object; being
         * non-static inner classes, these need an enclosing instance to be built.
         */
        public class Object {
            public List<GroupList> groupList;
            public List<FriendList> friendList;
            public class GroupList {

                public String groupImg;
                public String groupMaster;
                public String groupName;
                public int id;

            }
            public class FriendList {

                public String headImg;
                public String phone;
                public String rongyunToken;
                public String userId;
                public String userName;

            }
        }
    }
}
