/*
 * Response wrapper whose data holds one order confirmation: order number, price, class, goods and
 * user ids, and the selected students as two strings.
 */
package com.bm.dingdong.bean;

public class OrderConfirmBean {


    /**
     * data : {"object":{"classesId":"班级id","goodsId":"商品id","orderSn":"订单号","price":"商家金额","studentIds":"个人id","studentString":"个人姓名","userId":"老师id"}}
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
         * object : {"classesId":"班级id","goodsId":"商品id","orderSn":"订单号","price":"商家金额","studentIds":"个人id","studentString":"个人姓名","userId":"老师id"}
         */

        public ObjectBean object;

        public static class ObjectBean {
            /**
             * classesId : 班级id
             * goodsId : 商品id
             * orderSn : 订单号
             * price : 商家金额
             * studentIds : 个人id
             * studentString : 个人姓名
             * userId : 老师id
             */

            public int classesId;
            public int goodsId;
            public String orderSn;
            /**
             * price is a double, so amounts are binary floating point rather than exact decimal
             * values.
             */
            public double price;
            /**
             * studentIds and studentString are single strings rather than lists; the sample shows
             * one value each for the ids and the names.
             */
            public String studentIds;
            public String studentString;
            public int userId;

        }
    }
}
