/*
 * Serializable response wrapper whose data is an ArrayList of homework rows: content, name,
 * introduction, subject, teacher name, creation date, ids and an isRead flag.
 */
package com.bm.dingdong.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeWorkBean implements Serializable {
	private static final long serialVersionUID = 1885573463972230486L;
	public String code;// 1(0错误)
	public int status;// 1成功
	public String msg;// ""
	public Data data;

	public static class Data {
		public ArrayList<ListEntity> object;

		public static class ListEntity {

			/**
			 * id : 123 content : 作业内容 createDate : 时间 isRead : 是否读过（0为没读过，1为读过）
			 * name : 名称
			 */
			public String content;
			public String createDate;
			/**
			 * workId and id are separate ints; only id appears in the sample key list above.
			 */
			public int workId;
			public int isRead;
			public String name;
			public String introduction;
			public String subject;
			public int id;
			public String teacherName;
		}
	}

}
