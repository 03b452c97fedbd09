/*
 * Read-only response holding a status code and a nested uuid. status defaults to 0, and data,
 * object and uuid default to null until filled.
 */
package com.bm.dingdong.bean;

/**
 * 分享结果：{status, data:{object:{uuid}}}
 */
public class SetShareBean {

	private int status;
	private Data data;

	public int getStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private Object object;

		public Object getObject() {
			return object;
		}

		public static class Object {
			private String uuid;

			public String getUuid() {
				return uuid;
			}
		}
	}
}
