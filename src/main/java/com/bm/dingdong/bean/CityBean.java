/*
 * Serializable response wrapper whose data is an ArrayList of location rows, each giving province,
 * city and area names along with city and area ids, all kept as strings.
 */
package com.bm.dingdong.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * @ClassName: CityBean
 * 
 */
public class CityBean implements Serializable {
	private static final long serialVersionUID = 5386609220915448561L;

	public String code;

	public int status;

	public String msg;

	public Data data;

	public static class Data {

		public ArrayList<ListEntity> object;

		public static class ListEntity {

			public String cityid;
			public String province;
			public String city;
			public String areasid;
			public String area;
		}
	}
}
