/*
 * Response wrapper whose data holds one group: name, image, master and an int id.
 */
package com.bm.dingdong.bean;

public class GruopInfoBean {

	public String code;

	public int status;

	public String msg;

	public Data data;

	public class Data {
		public Object object;

		public class Object {

			public String groupName;

			public int id;

			public String groupImg;

			public String groupMaster;
		}
	}

}
