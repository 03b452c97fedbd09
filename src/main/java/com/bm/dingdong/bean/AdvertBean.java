/*
 * Serializable response wrapper whose data holds a list of advert entries, each with an image
 * path, link, title, type, id and location; only the outer class implements Serializable.
 */
package com.bm.dingdong.bean;

import java.io.Serializable;
import java.util.List;

public class AdvertBean implements Serializable{

	/**
	 * code : 1
	 * data : {"object":[{"img":"/Uploads/image/20170913/59b8a11b5cb67.jpg","link":"222","title":"666","type":0}]}
	 * status : 1
	 * msg :
	 */

	public String code;
	public DataBean data;
	public int status;
	public String msg;

	public static class DataBean {
		
		public List<ObjectBean> object;

		public static class ObjectBean {
			
			public String img;
			public String link;
			public String title;
			public int type;
			public int id;
			public int location;
		}
	}
}
