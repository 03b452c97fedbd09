/*
 * Serializable record of four strings: id, title, pid and level.
 */
package com.bm.dingdong.bean;

import java.io.Serializable;

public class RandomBean implements Serializable {
	private static final long serialVersionUID = -1439266495785026245L;
	public String id;
	public String title;
	public String pid;
	public String level;
}
