/*
 * Read-only activity list item. Every field except img starts as an empty string, so only getImg
 * can return null when no value is filled in.
 */
package com.bm.dingdong.bean;

/**
 * 活动列表项；status "1"报名中 "2"已结束
 */
public class ActivityBean {

	private String id = "";
	private String name = "";
	private String img;
	private String createDate = "";
	private String status = "";

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getStatus() {
		return status;
	}
}
