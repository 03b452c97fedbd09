/*
 * Read-only response holder whose nested Data.Object carries the class name. status defaults to 0,
 * and data, object and className default to null, so callers check each level.
 */
package com.bm.dingdong.bean;

/**
 * 加入班级前的班级信息：{status, msg, data:{object:{className}}}
 */
public class ClassInfo {

	private int status;
	private String msg;
	private Data data;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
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
			private String className;

			public String getClassName() {
				return className;
			}
		}
	}
}
