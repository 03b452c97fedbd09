/*
 * Serializable pair of an int id and a string data value, both assigned by the constructor.
 */
package com.bm.dingdong.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String data;

	public ImageBean(int id, String data) {
		super();
		this.id = id;
		this.data = data;
	}
}
