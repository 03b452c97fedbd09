/*
 * Response wrapper of code, status and msg whose data lists entries, each with an image, creation
 * time and object id and type.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class ActiviteListBean {
	
	public String code;
	
	public int status;
	
	public String msg;
	
	public Data data;
	
	public class Data{
		public List<Object> object;
		
		public class Object{
			public int type;
			
			public String img;
			
			public String createTime;
			
			public int objectId;
			
			public int objectType;
		}
	}
}
