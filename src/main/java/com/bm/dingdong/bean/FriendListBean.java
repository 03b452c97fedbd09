/*
 * Response wrapper whose data lists contacts; each contact's constructor derives a pinyin name and
 * index letter, so a list of them can be sorted with compareTo.
 */
package com.bm.dingdong.bean;

import com.bm.dingdong.utils.PinYinUtil;
import com.bm.dingdong.utils.Tools;

import java.util.List;

public class FriendListBean {

	public String code;

	public int status;

	public String msg;

	public Data data;

	public class Data {
		public List<Object> object;

		public class Object implements Comparable<Object> {

			public int id;

			public String phone;

			public String headImg;

			public String userId;

			public String userName;

			public String rongyunToken;

			char firstLetter;// 联系人的首字母
			String pyName;// 联系人的拼音

			public Object(int id, String phone, String headImg, String userId,
					String userName, String rongyunToken) {
				super();
				this.id = id;
				this.phone = phone;
				this.headImg = headImg;
				this.userId = userId;
				this.userName = userName;
				this.rongyunToken = rongyunToken;

				// A missing name puts the contact under '#' with an empty pyName.
				if (Tools.isNull(userName)) {
					firstLetter = '#';
					pyName = "";
				} else {
					// 汉字转换成拼音
					pyName = PinYinUtil.covertHanziToPinyin(userName);
					// charAt(0) needs covertHanziToPinyin to return a non-empty string; lowercase
					// and uppercase first letters are kept as they are, and any other character
					// becomes '#'.
					char firstChar = pyName.charAt(0);
					if (firstChar >= 'a' && firstChar <= 'z') {
						firstLetter = firstChar;
					} else if (firstChar >= 'A' && firstChar <= 'Z') {
						firstLetter = firstChar;
					} else {
						firstLetter = '#';
					}
				}
			}

			public String getName() {
				return userName;
			}

			public String getPyName() {
				return pyName;
			}

			public char getFirstLetter() {
				return firstLetter;
			}

			@Override
			public int compareTo(Object another) {
				// Example: '#' (35) against 'A' (65) gives -30, so '#' sorts first, then
				// uppercase, then lowercase from 'a' (97); equal letters fall back to
				// String.compareTo on pyName.
				return firstLetter == another.firstLetter ? pyName
						.compareTo(another.pyName) : firstLetter
						- another.firstLetter;
			}
		}
	}
}
