/*
 * Child entry. sex is a public int with no getter and defaults to 0.
 */
package com.bm.dingdong.bean;

/**
 * 子女列表项；sex 1男
 */
public class MyChidrenBean {

	private String id = "";
	private String name = "";
	public int sex;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
