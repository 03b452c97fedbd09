/*
 * Read-only order list entry. Every field is a string that starts empty, including price,
 * teacherId and goodsId. backStatus is kept apart from status, and each has its own getter.
 */
package com.bm.dingdong.bean;

/**
 * 订单列表项；status "0".."5"
 */
public class OrderBean {

	private String id = "";
	private String orderSn = "";
	/**
	 * The price stays text, so sums or comparisons need parsing first.
	 */
	private String price = "";
	private String createDate = "";
	private String teacherName = "";
	private String teacherId = "";
	private String goodsId = "";
	private String name = "";
	private String students = "";
	private String status = "";
	private String backStatus = "";

	public String getId() {
		return id;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public String getPrice() {
		return price;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getName() {
		return name;
	}

	public String getStudents() {
		return students;
	}

	public String getStatus() {
		return status;
	}

	public String getBackStatus() {
		return backStatus;
	}
}
