/*
 * Generic serializable wrapper: status and message strings plus a MapData payload typed by T.
 */
package com.bm.dingdong.bean;

import java.io.Serializable;

public class BaseData<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	public String status;// 状态
	public String msg; // 消息
	public MapData<T> data;
}
