/*
 * Response wrapper whose data holds one user: name, avatar, a string id and a phone held as a
 * long.
 */
package com.bm.dingdong.bean;

public class LateInfoBean {

	public String code;

	public int status;

	public String msg;

	public Data data;

	public class Data {
		public Object object;

		public class Object {
			public String userName;

			public long phone;

			public String headImg;

			public String id;
		}
	}
}
