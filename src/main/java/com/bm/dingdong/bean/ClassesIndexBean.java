/*
 * Serializable response wrapper for a class message summary: data.object groups one sign-in record
 * with lists of payments, leave requests and homework items. The nested types only hold fields;
 * the payment, leave and work entries share names such as id, name and teacherName but differ in
 * field types.
 */
package com.bm.dingdong.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 班级消息bean
 * @ClassName: ClassesIndexBean
 * 
 */
public class ClassesIndexBean implements Serializable {
	private static final long serialVersionUID = 8882638048504209385L;

	public String code;

	public int status;

	public String msg;

	public DataBean data;

	public static class DataBean {

		public ObjectBean object;

		public static class ObjectBean {
			public Signin signin;
			public List<PayBean> pay;
			public List<LeaveBean> leave;
			public List<WorkBean> work;

			/**
			 * Declared as a non-static inner class, unlike its three sibling types, so each Signin
			 * instance is tied to an enclosing ObjectBean.
			 */
			public class Signin {
				public int studentId;
				public String school;
				public String name;
				public int status;
				/**
				 * createTime is a long here, but a String in PayBean and LeaveBean (WorkBean has createDate).
				 */
				public long createTime;
			}

			public static class WorkBean {
				public int workId;
				public String name;
				public String createDate;
				public String content;
				public String introduction;
				public int id;
				public String teacherName;
				public String subject;
				public int isRead;

			}

			public static class PayBean {
				public int isFee;
				public int payId;
				public String teacherToken;
				public String teacherName;
				public String nickName;
				public String content;
				public long phone;
				public String createTime;
				public String headImg;
				public int id;
				/**
				 * money and handlingCharge are doubles, so amounts are binary floating point
				 * rather than exact decimals.
				 */
				public double money;
				public String status;
				public double handlingCharge;
			}

			public static class LeaveBean {

				public int status;
				public String reason;
				public String beginDate;
				public String endDate;
				public String createTime;
				public int id;
				public String name;
				public String teacherName;
			}
		}
	}
}
