/*
 * Parsed group member list: data holds member entries with avatar, name, user id, status, isGag
 * and rongyunToken strings, plus an int id.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class AllmenberBean {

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
			
			public String isGag;
			
			public int id;
		}
	}
}
