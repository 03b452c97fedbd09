/*
 * Name plus its pinyin and index letter, both computed once in the constructor, so Hero lists sort
 * by letter, then by pinyin.
 */
package com.bm.dingdong.bean;

import com.bm.dingdong.utils.PinYinUtil;

public class Hero implements Comparable<Hero> {

	public int id;
	// 联系人名称
	String name;
	// 联系人名称的拼音
	String pyName;
	// 联系人名称的首字母
	char firstLetter;

	public String getName() {
		return name;
	}

	public String getPyName() {
		return pyName;
	}

	public char getFirstLetter() {
		return firstLetter;
	}

	public Hero(String name) {
		super();
		this.name = name;
		// 汉字转换成拼音
		pyName = PinYinUtil.covertHanziToPinyin(name);
		char firstChar = pyName.charAt(0);
		// Only an uppercase first character becomes the letter; a lowercase or any other character
		// gives '#'.
		if (firstChar >= 'A' && firstChar <= 'Z') {
			firstLetter = firstChar;
		} else {
			firstLetter = '#';
		}
	}

	@Override
	public String toString() {
		return "Hero [name=" + name + ", pyName=" + pyName + ", firstLetter="
				+ firstLetter + "]" + "\n";
	}

	/**
	 * Example: '#' (35) minus 'B' (66) is -31, so '#' entries precede lettered ones; equal letters
	 * compare pyName.
	 */
	@Override
	public int compareTo(Hero another) {
		// 比较两个首字母的大小
		return firstLetter == another.firstLetter ? pyName
				.compareTo(another.pyName) : firstLetter - another.firstLetter;
	}

}
