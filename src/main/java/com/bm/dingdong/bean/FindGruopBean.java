/*
 * Parsed group list: data holds entries with name, image, master and status strings and an int
 * groupId.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class FindGruopBean {

	public String code;

	public int status;

	public String msg;

	public Data data;

	public class Data {
		public List<Object> object;

		public class Object {

			public String status;

			public String groupMaster;

			public int groupId;

			public String groupImg;

			public String groupName;
		}
	}

}
