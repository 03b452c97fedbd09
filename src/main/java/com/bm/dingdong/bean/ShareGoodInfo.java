/*
 * Read-only response whose data holds a list of entries. Each entry exposes nickName as a public
 * field and goodsName through a getter, and the list starts null.
 */
package com.bm.dingdong.bean;

import java.util.List;

/**
 * 原创分享详情：{data:{object:[{nickName, goodsName}]}}
 */
public class ShareGoodInfo {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Object> object;

		public List<Object> getObject() {
			return object;
		}

		public static class Object {
			public String nickName;
			private String goodsName;

			public String getGoodsName() {
				return goodsName;
			}
		}
	}
}
