/*
 * Response wrapper whose data lists friend notification entries, each with avatar, user id, name,
 * status and rongyunToken strings.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class FriendNotificationBean {

	public String code;

	public int status;

	public String msg;

	public Data data;

	public class Data {
		public List<Object> object;

		public class Object {

			public String headImg;

			public String status;

			public String userId;

			public String userName;

			public String rongyunToken;

		}
	}
}
