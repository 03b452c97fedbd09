package com.bm.dingdong.bean;

import java.util.List;

public class NotificationBean {

	/**
	 * data : {"object":[{"advertisement":{"clickNum":0,"createObjectId":0,"createObjectType":0,"createTime":0,"id":0,"img":"所添加的广告图的路径","link":"所添加的广告的连接","location":0,"showType":"广告显示方式","title":"所添加的广告的标题","type":"是落地页还是外链"},"content":"内容","createTime":"创建时间","id":"图片的id","informId":"通告的id","informutId":0,"introduction":"简单介绍","isCollect":"是否被收藏","isRead":"是否阅读","title":"通告标题","type":"1为广告 0为通告"}]}
	 * status : 1
	 * code : 1
	 * msg :
	 */

	public DataBean data;
	public int status;
	public String code;
	public String msg;

	public static class DataBean {
		/**
		 * object : [{"advertisement":{"clickNum":0,"createObjectId":0,"createObjectType":0,"createTime":0,"id":0,"img":"所添加的广告图的路径","link":"所添加的广告的连接","location":0,"showType":"广告显示方式","title":"所添加的广告的标题","type":"是落地页还是外链"},"content":"内容","createTime":"创建时间","id":"图片的id","informId":"通告的id","informutId":0,"introduction":"简单介绍","isCollect":"是否被收藏","isRead":"是否阅读","title":"通告标题","type":"1为广告 0为通告"}]
		 */

		public List<ObjectBean> object;

		public static class ObjectBean {
			/**
			 * advertisement : {"clickNum":0,"createObjectId":0,"createObjectType":0,"createTime":0,"id":0,"img":"所添加的广告图的路径","link":"所添加的广告的连接","location":0,"showType":"广告显示方式","title":"所添加的广告的标题","type":"是落地页还是外链"}
			 * content : 内容
			 * createTime : 创建时间
			 * id : 图片的id
			 * informId : 通告的id
			 * informutId : 0
			 * introduction : 简单介绍
			 * isCollect : 是否被收藏
			 * isRead : 是否阅读
			 * title : 通告标题
			 * type : 1为广告 0为通告
			 */

			public AdvertisementBean advertisement;
			public String content;
			public String createTime;
			/**
			 * id and informId are ints, although the sample quotes them as text.
			 */
			public int id;
			public int informId;
			public int informutId;
			public String introduction;
			public int isCollect;
			public int isRead;
			public String title;
			/**
			 * An unset type reads 0, the value the sample gives for a notice.
			 */
			public int type;
			/**
			 * contentRHtml is not in the sample above and stays null unless set.
			 */
			public String contentRHtml;

			public static class AdvertisementBean {
				/**
				 * clickNum : 0 createObjectId : 0 createObjectType : 0
				 * createTime : 0 id : 0 img : 所添加的广告图的路径 link : 所添加的广告的连接 location : 0
				 * showType : 广告显示方式
				 * title : 所添加的广告的标题
				 * type : 是落地页还是外链
				 */
				public int clickNum;
				public int createObjectId;
				public int createObjectType;
				/**
				 * createTime is a long in the advertisement but a String on the notice itself.
				 */
				public long createTime;
				public int id;
				public String img;
				public String link;
				public int location;
				/**
				 * showType and type are ints here although the sample describes them in words, so
				 * they hold only numeric codes.
				 */
				public int showType;
				public String title;
				public int type;

			}
		}
	}
}
