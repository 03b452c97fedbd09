/*
 * Response wrapper whose data.object combines a member list, group info, a memberNum count, a type
 * string and an isSecretly flag. MemberList and GroupInfo are non-static inner classes of Object,
 * so each instance belongs to an enclosing Object.
 */
package com.bm.dingdong.bean;

import java.util.List;

public class GruopManagementBean {

	public String code;

	public int status;

	public String msg;

	public Data data;

	public class Data {
		public Object object;

		public class Object {
			public List<MemberList> memberList;

			public GroupInfo groupInfo;

			public int memberNum;

			public String type;

			public boolean isSecretly;

			public class MemberList {
				public int id;

				public String headImg;

				public String userId;

				public String userName;

				public String rongyunToken;

				public String status;

				public String isGag;
			}

			public class GroupInfo {
				public int id;

				public String groupName;

				public int groupUserNum;

				public String groupType;

				public String groupQrCode;
			}
		}
	}

}
