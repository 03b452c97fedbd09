/*
 * Serializable class with no fields. The fixed serialVersionUID keeps its stream identity stable.
 */
package com.bm.dingdong.bean;

import java.io.Serializable;

/**
 * 用户（仅MapData引用）
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
