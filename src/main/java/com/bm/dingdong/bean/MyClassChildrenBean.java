/*
 * Response wrapper whose data lists children, each only a name and an int id.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class MyClassChildrenBean {

	public String code;

	public int status;

	public String msg;

	public Data data;

	public class Data {
		public List<Object> object;

		public class Object {

			public String name;

			public int id;

		}
	}
}
