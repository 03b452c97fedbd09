/*
 * Response wrapper whose data holds one merchant profile: store name and info, an address with
 * province, city and area, coordinates, contact and teacher fields, int flags, a single embedded
 * comment and an activity. The nested CommentBean is its own static class, distinct from the
 * top-level CommentBean in the same package.
 */
package com.bm.dingdong.bean;

public class MerchantBean {


    /**
     * data : {"object":{"address":"商家地址","area":"区","avgScore":14,"city":"市","comment":{"avgScore":"平均分","count":"评论数量","createTime":"评论时间","headImg":"用户头像","nickName":"姓名","teacherComment":"评论内容","teacherIntegral":"用户评分"},"countComment":"评论条数","isCollect":"是否是收藏","isCompany":"是否是公司","isPersonal":"是否是个人","latitude":"商家位置","logo":"头像","longitude":"商家位置","phone":"手机号","province":"省","serviceInfo":"服务行业","storeInfo":"商家介绍","storeName":"店名","teacherId":"老师id","teacherName":"老师姓名","teacherToken":"融云id"}}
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
         * object : {"address":"商家地址","area":"区","avgScore":14,"city":"市","comment":{"avgScore":"平均分","count":"评论数量","createTime":"评论时间","headImg":"用户头像","nickName":"姓名","teacherComment":"评论内容","teacherIntegral":"用户评分"},"countComment":"评论条数","isCollect":"是否是收藏","isCompany":"是否是公司","isPersonal":"是否是个人","latitude":"商家位置","logo":"头像","longitude":"商家位置","phone":"手机号","province":"省","serviceInfo":"服务行业","storeInfo":"商家介绍","storeName":"店名","teacherId":"老师id","teacherName":"老师姓名","teacherToken":"融云id"}
         */

        public ObjectBean object;

        public static class ObjectBean {
            /**
             * address : 商家地址
             * area : 区
             * avgScore : 14
             * city : 市
             * comment : {"avgScore":"平均分","count":"评论数量","createTime":"评论时间","headImg":"用户头像","nickName":"姓名","teacherComment":"评论内容","teacherIntegral":"用户评分"}
             * countComment : 评论条数
             * isCollect : 是否是收藏
             * isCompany : 是否是公司
             * isPersonal : 是否是个人
             * latitude : 商家位置
             * logo : 头像
             * longitude : 商家位置
             * phone : 手机号
             * province : 省
             * serviceInfo : 服务行业
             * storeInfo : 商家介绍
             * storeName : 店名
             * teacherId : 老师id
             * teacherName : 老师姓名
             * teacherToken : 融云id
             */

            public String address;
            public String area;
            /**
             * avgScore is a String although the sample above shows the number 14, and the nested
             * comment's avgScore is a String too.
             */
            public String avgScore;
            public String city;
            /**
             * Within ObjectBean this name resolves to the nested CommentBean below, not to
             * com.bm.dingdong.bean.CommentBean, because a member type shadows the package-level
             * class.
             */
            public CommentBean comment;
            /**
             * countComment, isCollect, isCompany and isPersonal are ints, whereas the sample above
             * only describes them in words.
             */
            public int countComment;
            public int isCollect;
            public int isCompany;
            public int isPersonal;
            /**
             * latitude and longitude are kept as strings, so any distance or map use has to parse
             * them first.
             */
            public String latitude;
            public String logo;
            public String longitude;
            public String phone;
            public String province;
            public String serviceInfo;
            public String storeInfo;
            public String storeName;
            public String teacherId;
            public String teacherName;
            public String teacherToken;
            /**
             * activty is not listed in the sample above; it holds one ActivtyBean with an id,
             * image, name and status.
             */
            public ActivtyBean activty;

            /**
             * This class is static nested, so it can be created without an ObjectBean instance.
             */
            public static class ActivtyBean {
                /**
                 * id : 9
                 * img : /Uploads/image/20171016/59e4c582c2ca9.jpg
                 * name : 囧囧囧囧
                 * status : 1
                 */

                public int id;
                public String img;
                public String name;
                public int status;
            }

            /**
             * Mirrors the sample's comment object; count is an int here while avgScore and
             * teacherIntegral stay strings.
             */
            public static class CommentBean {
                /**
                 * avgScore : 平均分
                 * count : 评论数量
                 * createTime : 评论时间
                 * headImg : 用户头像
                 * nickName : 姓名
                 * teacherComment : 评论内容
                 * teacherIntegral : 用户评分
                 */

                public String avgScore;
                public int count;
                public String createTime;
                public String headImg;
                public String nickName;
                public String teacherComment;
                public String teacherIntegral;
            }
        }
    }
}
