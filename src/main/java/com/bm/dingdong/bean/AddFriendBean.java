/*
 * Pairs the entered friend identifier with a stats string, both assigned by the constructor.
 */
package com.bm.dingdong.bean;

/**
 * 加好友自定义类
 */
public class AddFriendBean {
	// 添加好友的手机号或用户id
	public String name;
	public String stats;
	
	// 构造
	public AddFriendBean(String name, String stats) {
		super();
		this.name = name;
		this.stats = stats;
	}
}
