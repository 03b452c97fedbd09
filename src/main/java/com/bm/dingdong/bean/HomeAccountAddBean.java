/*
 * Holds one editable phone entry, which starts as an empty string rather than null.
 */
package com.bm.dingdong.bean;

/**
 * 新增家庭账号的一行
 */
public class HomeAccountAddBean {

	private String phone = "";

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
