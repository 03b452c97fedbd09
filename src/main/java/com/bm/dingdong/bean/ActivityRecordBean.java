/*
 * Read-only sign-up record. headImg starts null, while the name, dates and address start as empty
 * strings, so only getHeadImg needs a null check.
 */
package com.bm.dingdong.bean;

/**
 * 活动报名记录项
 */
public class ActivityRecordBean {

	private String headImg;
	private String name = "";
	private String beginDate = "";
	private String endDate = "";
	private String address = "";

	public String getHeadImg() {
		return headImg;
	}

	public String getName() {
		return name;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getAddress() {
		return address;
	}
}
