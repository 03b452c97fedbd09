/*
 * Response wrapper whose data lists user search results with avatar, int status, type, name, long
 * phone and string id.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class SeacherFriendBean {

	public String code;

	public int status;

	public String msg;

	public Data data;

	public class Data {
		public List<Object> object;

		public class Object {

			public String headImg;

			public int status;

			public String type;

			public String userName;

			public long phone;

			public String id;
		}
	}
}
