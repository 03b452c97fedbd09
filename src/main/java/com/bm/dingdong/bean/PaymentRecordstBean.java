/*
 * Response wrapper whose data lists months, each grouping records of payment time, Double amount
 * and teacher name.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class PaymentRecordstBean {
	public String code;

	public int status;

	public String msg;

	public Data data;

	public class Data {
		public List<Object> object;

		public class Object {
			public String months;

			public List<Obj> obj;

			public class Obj {

				public String payTime;

				public Double money;

				public String teacherName;

			}
		}
	}
}
