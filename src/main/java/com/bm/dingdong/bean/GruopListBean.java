/*
 * Response wrapper whose data lists groups with an int id, name, image, int member count,
 * groupQrCode, creation time and master.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class GruopListBean {

	public String code;

	public int status;

	public String msg;

	public Data data;

	public class Data {
		public List<Object> object;

		public class Object {

			public int id;

			public String groupName;

			public String groupImg;

			public int groupUserNum;

			public String groupQrCode;

			public String createTime;

			public String groupMaster;
		}
	}

}
