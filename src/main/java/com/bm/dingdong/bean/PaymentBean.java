/*
 * Response wrapper whose data lists payment entries: teacher and student details, content, dates,
 * ids, a long phone, and boxed Double money and handlingCharge.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class PaymentBean {
	public String code;

	public int status;

	public String msg;

	public Data data;

	public class Data {
		public List<Object> object;

		public class Object {
			public int isFee;

			public String content;

			public String teacherId;

			public String endDate;
			
			public String isSee;

			public int id;

			public Double handlingCharge;

			public String sn;

			public String headImg;

			public String teacherToken;

			public String createTime;

			public int payId;

			public String status;

			public long phone;

			public String teacherName;

			public String studentName;

			public String nickName;

			/**
			 * money is a Double, so it can be null when unset, unlike the int and long fields.
			 */
			public Double money;

		}
	}
}
