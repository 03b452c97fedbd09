/*
 * Plain holder of one order's fields: goods id, student ids, name, shop type, teacher name, price,
 * quantity and people.
 */
package com.bm.dingdong.bean;

public class ServiceOrderBean {
    public int goodsId;
    public String studentIds;
    /**
     * 名字
     */
    public String name;

    public String shopType;

    /**
     * 辅导老师姓名
     */
    public String teacherName;
    public String  studentString;
    /**
     * 价格
     */
    public double Price;
    public int num;

    public String people;
}
