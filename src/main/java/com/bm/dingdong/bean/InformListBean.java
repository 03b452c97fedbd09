/*
 * Response wrapper whose data lists notice entries with ids, title, content, introduction,
 * creation time, type, an int isRead and a string isCollect.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class InformListBean {

	public String code;

	public int status;

	public String msg;

	public Data data;

	public class Data {
		public List<Object> object;

		public class Object {

			public int id;

			public String content;

			public String introduction;

			public int informId;

			public int isRead;

			public String createTime;

			public int type;

			public String title;
			
			public String isCollect;
		}
	}
}
