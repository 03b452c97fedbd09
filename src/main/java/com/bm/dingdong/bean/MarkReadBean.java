/*
 * Response wrapper whose data holds one user summary: profile fields, VIP state, balance and
 * per-category unread counts such as school, group, work, comment, inform, return, pay, leave and
 * friend.
 */
package com.bm.dingdong.bean;

public class MarkReadBean{
	
	public String code;

	public int status;
	
	public String msg;
	
	public Data data;
	
	public class Data{
		
		public Object object;
		
		public class Object{

			public String headImg;

			public String status;

			public int schoolNoReadNum;

			public int id;

			public String rongyunToken;

			public String phone;

			public int groupNoReadNum;

			public int isSign;

			public int isNews;

			public int workNoReadNum;

			public int commentNoReadNum;

			public String nickName;

			public int isVIP;

			public int isWork;

			public int isSystem;

			public String vipDate;

			public int informNoReadNum;

			public int returnNoReadNum;

			public int payNoReadNum;

			public int leaveNoReadNum;

			/**
			 * balance is a boxed Double, so it can be null when unset, unlike the int fields,
			 * which default to 0.
			 */
			public Double balance;

			public int friendNoReadNum;
			/**
			 * 性别 0：女，1：男
			 */
			public int sex;

			public int nopayMoneyNum;
		}
	}
}
