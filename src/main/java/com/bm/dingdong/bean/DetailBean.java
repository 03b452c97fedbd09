/*
 * Response wrapper whose data holds one user record: id, name, avatar, phone and type, all
 * strings.
 */
package com.bm.dingdong.bean;

public class DetailBean {

	public String code;

	public int status;

	public String msg;

	public Data data;

	public class Data {
		public Object object;

		public class Object {
			public String id;

			public String userName;

			public String headImg;

			public String phone;

			public String type;
		}
	}
}
