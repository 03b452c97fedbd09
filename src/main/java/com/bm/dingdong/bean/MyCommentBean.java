/*
 * Mutable holder for one comment record, read and written through getters and setters over six
 * string fields.
 */
package com.bm.dingdong.bean;

public class MyCommentBean {
	/**
	 * id : 商家id createTime : 评论时间 goodsIntegral : 用户评分 name : 商家名
	 */

	String id = "";
	/**
	 * Fields are initialised to empty strings, so the getters return non-null values until a
	 * setter stores null.
	 */
	String createTime = "";
	String goodsIntegral = "";
	String name = "";
	String img = "";
	String goodsComment = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getGoodsIntegral() {
		return goodsIntegral;
	}

	public void setGoodsIntegral(String goodsIntegral) {
		this.goodsIntegral = goodsIntegral;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGoodsComment() {
		return goodsComment;
	}

	public void setGoodsComment(String goodsComment) {
		this.goodsComment = goodsComment;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
