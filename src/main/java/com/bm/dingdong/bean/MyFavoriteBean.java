/*
 * Holds one favorite entry with fields covering every favorite kind. Each kind fills only the
 * fields it needs, and the rest keep their defaults. Every field is private with a getter except
 * introduction, which is read directly.
 */
package com.bm.dingdong.bean;

/**
 * 收藏列表项（商家、活动、通知、作业、服务、文件共用）；type "0".."4"，时间为yyyy-MM-dd HH:mm:ss
 */
public class MyFavoriteBean {

	/**
	 * Public and without a getter, unlike every other field here. It starts as an empty string.
	 */
	public String introduction = "";
	private String id = "";
	private String type = "";
	private String name = "";
	/**
	 * img, logo and headImg start null, while the other string fields start empty, so these three
	 * need null checks before use.
	 */
	private String img;
	private String title = "";
	private String createDate = "";
	private String createTime = "";
	private String status = "";
	private String isRead = "";
	private String informId = "";
	private String isCollect = "";
	private String storeName = "";
	private String serviceInfo = "";
	private String logo;
	private String distance = "";
	/**
	 * countComment and countCollect default to 0, and avgScore defaults to 0.0, when no value is
	 * set.
	 */
	private int countComment;
	private int countCollect;
	private float avgScore;
	private String teacherName = "";
	private String subject = "";
	/**
	 * Prices are kept as text, so any arithmetic or comparison on them needs parsing first.
	 */
	private String currentPrice = "";
	private String originalPrice = "";
	private String fileName = "";
	private String size = "";
	private String uploadDate = "";
	private String headImg;
	private String fileUrl = "";

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getStatus() {
		return status;
	}

	public String getIsRead() {
		return isRead;
	}

	public String getInformId() {
		return informId;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getServiceInfo() {
		return serviceInfo;
	}

	public String getLogo() {
		return logo;
	}

	public String getDistance() {
		return distance;
	}

	public int getCountComment() {
		return countComment;
	}

	public int getCountCollect() {
		return countCollect;
	}

	public float getAvgScore() {
		return avgScore;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getSubject() {
		return subject;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getFileName() {
		return fileName;
	}

	public String getSize() {
		return size;
	}

	public String getUploadDate() {
		return uploadDate;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getFileUrl() {
		return fileUrl;
	}
}
