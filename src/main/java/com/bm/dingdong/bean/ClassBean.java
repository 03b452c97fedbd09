/*
 * Serializable response wrapper whose data is an ArrayList of class rows, each pairing a class
 * name with an int group id, a student count and an int groupIsExist field.
 */
package com.bm.dingdong.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * @ClassName: ClassBean
 * 
 */
public class ClassBean implements Serializable {
	private static final long serialVersionUID = 871016932191608731L;

	public String code;

	public int status;

	public String msg;

	public Data data;

	public static class Data {
		public ArrayList<ListEntity> object;

		public static class ListEntity {
			/**
			 * className : 清华1班 groupId : 2088 countStudent : 17
			 */
			public String className;
			public int groupId;
			public int countStudent;
			public int groupIsExist;
		}
	}
}
