/*
 * Serializable payload for BaseData: a list of T items plus a single UserBean member.
 */
package com.bm.dingdong.bean;

import java.io.Serializable;
import java.util.List;

public class MapData<T> implements Serializable {
	private static final long serialVersionUID = 2L;
	public List<T> list;
	public UserBean member;
}
