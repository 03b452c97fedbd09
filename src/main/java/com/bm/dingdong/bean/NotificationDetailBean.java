/*
 * Response wrapper whose data holds one notice in detail: title, content, advert image,
 * timestamps, ids, read and collection flags, a type, and a list of image entries with link,
 * title, location and verification flag.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class NotificationDetailBean {


    /**
     * data : {"object":{"adverImg":"广告图片","content":"内容","createTime":"时间","imgs":[{"id":"图片id","img":"图片","isVerify":"是否是审核条件","link":"图片的链接","location":"位置","title":"图片标题","type":"类型"}],"informId":"1","isCollection":"是否被收藏","isRead":"是否阅读","title":"标题","type":"是否是广告","updateTime":"有修改的时间"}}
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
         * object : {"adverImg":"广告图片","content":"内容","createTime":"时间","imgs":[{"id":"图片id","img":"图片","isVerify":"是否是审核条件","link":"图片的链接","location":"位置","title":"图片标题","type":"类型"}],"informId":"1","isCollection":"是否被收藏","isRead":"是否阅读","title":"标题","type":"是否是广告","updateTime":"有修改的时间"}
         */

        public ObjectBean object;

        public static class ObjectBean {
            /**
             * adverImg : 广告图片
             * content : 内容
             * createTime : 时间
             * imgs : [{"id":"图片id","img":"图片","isVerify":"是否是审核条件","link":"图片的链接","location":"位置","title":"图片标题","type":"类型"}]
             * informId : 1
             * informutId :
             * isCollection : 是否被收藏
             * isRead : 是否阅读
             * title : 标题
             * type : 是否是广告
             * updateTime : 有修改的时间
             */

          public String adverImg;
          public String content;
          public String createTime;
          /**
           * informId, informutId, isCollection, isRead and type are ints, while the sample above
           * quotes text for most of them.
           */
          public int informId;
          /**
           * informutId appears in the key list above with no value and is absent from the sample
           * JSON.
           */
          public int informutId;
          public int isCollection;
          public int isRead;
          public String title;
          public int type;
          public String updateTime;
          public List<Imgs> imgs;
          /**
           * Imgs is a non-static inner class, unlike the static DataBean and ObjectBean around it,
           * so each Imgs instance is bound to an enclosing ObjectBean.
           */
          public class Imgs {
            /**
             * id : 图片id
             * img : 图片
             * isVerify : 是否是审核条件
             * link : 图片的链接
             * location : 位置
             * title : 图片标题
             * type : 类型
             */
            public int id;
            public String img;
            /**
             * isVerify and location are ints here, alongside the int id and type.
             */
            public int isVerify;
            public String link;
            public int location;
            public String title;
            public int type;
          }
        }
    }
}
