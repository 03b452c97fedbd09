// Stand-in for the app backend's IM routes (rongyun/*: friends, friend requests, groups, members) and Discover data.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ImRoutes {
  static void register(BackendServer s) {
    s.on("rongyun/getFriendListById", r -> {
      List<Map<String, Object>> out = new ArrayList<>();
      for (Map<String, Object> f : friends(r.store, r.member())) out.add(user(f));
      return out;
    });
    s.on("rongyun/getGroupsInfo", r -> {
      List<Map<String, Object>> out = new ArrayList<>();
      for (Map<String, Object> g : groupsOf(r.store, r.member())) out.add(group(r.store, g));
      return out;
    });
    s.on("rongyun/getLatelyFriendInfo", r -> {
      Map<String, Object> u = byRongId(r.store, r.need("userId"));
      Map<String, Object> o = user(u);
      o.put("id", u.get("rongId"));
      o.put("phone", String.valueOf(u.get("phone")).matches("\\d+") ? Long.parseLong(String.valueOf(u.get("phone"))) : 0);
      return o;
    });
    s.on("rongyun/getLatelyGroupInfo", r -> group(r.store, group(r.store, r.need("groupId"))));
    s.on("rongyun/getDetailInfo", r -> {
      Map<String, Object> me = r.member(), u = byRongId(r.store, r.need("byUserId"));
      Map<String, Object> o = user(u);
      o.put("id", u.get("rongId"));
      o.put("type", state(r.store, me, u));
      return o;
    });
    s.on("rongyun/addFriends", r -> {
      String from = r.p("accordUserId");
      Map<String, Object> me = from == null || from.isEmpty() || from.equals("null") ? r.member() : byRongId(r.store, from);
      return addFriend(r.store, me, byRongId(r.store, r.need("passivityUserId")));
    });
    s.on("rongyun/addFriendsByPhone", r ->
        addFriend(r.store, r.member(), byRongId(r.store, r.need("passivityUserId"))));
    s.on("rongyun/queryUserByPhone", r -> {
      Map<String, Object> me = r.member();
      List<Map<String, Object>> out = new ArrayList<>();
      String phone = r.need("phone").trim();
      for (Map<String, Object> u : r.store.where("members", "phone", phone)) {
        if (u == me) continue;
        Map<String, Object> o = user(u);
        o.put("id", u.get("rongId"));
        o.put("phone", Long.parseLong(phone));
        o.put("type", state(r.store, me, u));
        o.put("status", 0);
        out.add(o);
      }
      return out;
    });
    s.on("rongyun/delInfoById", r -> {
      Map<String, Object> me = r.member();
      String other = r.p("passvitiyUserId") != null ? r.p("passvitiyUserId") : r.need("passivityUserId");
      Object mine = me.get("rongId");
      boolean done = r.store.rows("friends").removeIf(f -> Store.same(f.get("userId"), mine) && Store.same(f.get("friendId"), other)
          || Store.same(f.get("userId"), other) && Store.same(f.get("friendId"), mine));
      if (!done) throw new Refuse("对方不是您的好友");
      return null;
    });
    s.on("rongyun/queryContactBook", r -> {
      Map<String, Object> me = r.member();
      String key = r.p("name") == null ? "" : r.p("name").trim();
      List<Map<String, Object>> fl = new ArrayList<>(), gl = new ArrayList<>();
      for (Map<String, Object> f : friends(r.store, me))
        if (AccountRoutes.name(f).contains(key) || String.valueOf(f.get("phone")).contains(key)) fl.add(user(f));
      for (Map<String, Object> g : groupsOf(r.store, me))
        if (String.valueOf(g.get("groupName")).contains(key)) gl.add(group(r.store, g));
      Map<String, Object> o = new LinkedHashMap<>();
      o.put("friendList", fl);
      o.put("groupList", gl);
      return o;
    });
    s.on("rongyun/findFriendForm", r -> {
      Map<String, Object> me = r.member();
      List<Map<String, Object>> out = new ArrayList<>();
      for (Map<String, Object> f : r.store.where("friends", "friendId", me.get("rongId"))) {
        if ("1".equals(f.get("status")) && !f.containsKey("handled")) continue;
        Map<String, Object> o = user(byRongId(r.store, String.valueOf(f.get("userId"))));
        o.put("id", f.get("id"));
        o.put("status", f.get("status"));
        o.put("createTime", f.get("createTime"));
        out.add(0, o);
      }
      return r.page(out);
    });
    s.on("rongyun/agreeOrIgnorAddFriend", r -> {
      Map<String, Object> me = r.member();
      String from = first(r, "userId", "reqUserId", "passivityUserId", "accordUserId");
      for (Map<String, Object> f : r.store.where("friends", "friendId", me.get("rongId"))) {
        if (!"0".equals(f.get("status")) || !(Store.same(f.get("userId"), from) || Store.same(f.get("id"), r.p("id")))) continue;
        f.put("status", "1".equals(r.need("status")) ? "1" : "2");
        f.put("handled", BackendServer.now());
        return null;
      }
      throw new Refuse("该好友申请已处理");
    });
    s.on("rongyun/chatManager", r -> {
      Map<String, Object> me = r.member(), g = group(r.store, r.need("groupId"));
      List<Map<String, Object>> list = members(r.store, g);
      if (find(list, me) == null) throw new Refuse("您不在该群组中");
      Map<String, Object> o = new LinkedHashMap<>();
      o.put("memberList", list);
      o.put("groupInfo", group(r.store, g));
      o.put("memberNum", list.size());
      o.put("type", master(g, me) ? "1" : "0");
      o.put("isSecretly", !"1".equals(g.get("groupType")));
      return o;
    });
    s.on("rongyun/updateGroupName", r -> {
      Map<String, Object> g = owned(r);
      String name = r.p("groupName") == null ? "" : r.p("groupName").trim();
      if (name.isEmpty()) throw new Refuse("请输入群组名称");
      if (name.length() > 20) throw new Refuse("群组名称不能超过20个字");
      g.put("groupName", name);
      return null;
    });
    s.on("rongyun/deleteGroup", r -> {
      Map<String, Object> g = owned(r);
      r.store.delete("groups", "id", g.get("id"));
      r.store.delete("groupUsers", "groupId", g.get("id"));
      r.store.delete("groupRequests", "groupId", g.get("id"));
      return null;
    });
    s.on("rongyun/withdrawalGroup", r -> {
      Map<String, Object> me = r.member(), g = group(r.store, r.need("groupId"));
      if (master(g, me)) throw new Refuse("群主不能退出群组");
      Map<String, Object> row = find(members(r.store, g), me);
      if (row == null) throw new Refuse("您不在该群组中");
      r.store.delete("groupUsers", "id", row.get("id"));
      return null;
    });
    s.on("rongyun/getChatGroupUsers", r -> {
      r.member();
      List<Map<String, Object>> list = members(r.store, group(r.store, r.need("groupId")));
      return Reply.ok(r.page(list), "code", String.valueOf(list.size()));
    });
    s.on("rongyun/queryGroupUserByName", r -> {
      List<Map<String, Object>> list = members(r.store, group(r.store, r.need("groupId"))), out = new ArrayList<>();
      String key = r.p("userName") == null ? "" : r.p("userName").trim();
      for (Map<String, Object> m : list) if (String.valueOf(m.get("userName")).contains(key)) out.add(m);
      return Reply.ok(out, "code", String.valueOf(out.size()));
    });
    s.on("rongyun/delgagOrgagGroupUser", r -> {
      Map<String, Object> g = owned(r);
      String gag = "1".equals(r.need("isGag")) ? "1" : "0";
      for (String id : r.need("passivityUserId").split(",")) {
        Object uid = byRongId(r.store, id.trim()).get("id");
        for (Map<String, Object> row : r.store.where("groupUsers", "groupId", g.get("id")))
          if (Store.same(row.get("userId"), uid)) row.put("isGag", gag);
      }
      return null;
    });
    s.on("rongyun/delGroupUserInfo", r -> {
      Map<String, Object> g = owned(r);
      for (String id : r.need("passivityUserId").split(",")) {
        if (Store.same(id.trim(), g.get("groupMaster"))) throw new Refuse("不能移除群主");
        Object uid = byRongId(r.store, id.trim()).get("id");
        r.store.rows("groupUsers").removeIf(row -> Store.same(row.get("groupId"), g.get("id")) && Store.same(row.get("userId"), uid));
      }
      return null;
    });
    s.on("rongyun/groupForm", r -> {
      Map<String, Object> me = r.member();
      List<Map<String, Object>> out = new ArrayList<>();
      for (Map<String, Object> q : r.store.where("groupRequests", "toUserId", me.get("rongId"))) {
        if ("2".equals(q.get("type"))) continue;
        Map<String, Object> o = user(byRongId(r.store, String.valueOf(q.get("userId"))));
        o.putAll(q);
        o.put("status", q.get("type"));
        out.add(0, o);
      }
      return r.page(out);
    });
    s.on("rongyun/agreeOrIgnoreReqerAddgroup", r -> {
      Map<String, Object> me = r.member(), g = group(r.store, r.need("groupId"));
      boolean agree = "0".equals(r.need("status"));
      Map<String, Object> req = null;
      for (Map<String, Object> q : groupRequests(r.store, me))
        if (Store.same(q.get("groupId"), g.get("id")) && (r.p("reqUserId") == null || Store.same(q.get("userId"), r.p("reqUserId")))) req = q;
      if (req == null && !agree) throw new Refuse("该邀请已处理");
      if (req != null) req.put("type", agree ? "1" : "2");
      if (agree && find(members(r.store, g), me) == null) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("groupId", g.get("id"));
        row.put("userId", me.get("id"));
        row.put("isGag", "0");
        row.put("createTime", BackendServer.now());
        r.store.insert("groupUsers", row);
      }
      return null;
    });
    s.on("other/getRecommend", r -> {
      String area = r.p("area");
      List<Map<String, Object>> out = new ArrayList<>();
      for (Map<String, Object> x : r.store.rows("recommends"))
        if (area == null || area.isEmpty() || area.equals("null") || area.contains(String.valueOf(x.get("area")))
            || String.valueOf(x.get("area")).contains(area)) out.add(x);
      return out;
    });
  }

  /** Pending friend requests sent to m. */
  static List<Map<String, Object>> friendRequests(Store st, Map<String, Object> m) {
    List<Map<String, Object>> out = new ArrayList<>();
    for (Map<String, Object> f : st.where("friends", "friendId", m.get("rongId"))) if ("0".equals(f.get("status"))) out.add(f);
    return out;
  }

  /** Pending group invitations sent to m. */
  static List<Map<String, Object>> groupRequests(Store st, Map<String, Object> m) {
    List<Map<String, Object>> out = new ArrayList<>();
    for (Map<String, Object> q : st.where("groupRequests", "toUserId", m.get("rongId"))) if ("0".equals(q.get("type"))) out.add(q);
    return out;
  }

  static Map<String, Object> byRongId(Store st, String rongId) throws Refuse {
    Map<String, Object> u = imUser(st, rongId);
    if (u == null) throw new Refuse("用户不存在");
    return u;
  }

  /** The member with this IM id, or a teacher without an app account, or null. */
  static Map<String, Object> imUser(Store st, Object rongId) {
    Map<String, Object> u = st.find("members", "rongId", rongId), t = st.find("teachers", "rongId", rongId);
    if (u != null || t == null) return u;
    u = new LinkedHashMap<>(t);
    u.put("nickName", t.get("teacherName"));
    return u;
  }

  static Map<String, Object> group(Store st, String id) throws Refuse {
    Map<String, Object> g = st.find("groups", "id", id);
    if (g == null) throw new Refuse("群组不存在");
    return g;
  }

  /** A person as the IM lists show one. */
  static Map<String, Object> user(Map<String, Object> u) {
    Map<String, Object> o = new LinkedHashMap<>();
    o.put("id", u.get("id"));
    o.put("userId", u.get("rongId"));
    o.put("userName", AccountRoutes.name(u));
    o.put("headImg", u.get("headImg") == null ? "http://img.example/dingdong-app/static/head.png" : u.get("headImg"));
    o.put("phone", u.get("phone"));
    o.put("rongyunToken", "im:" + u.get("rongId"));
    return o;
  }

  private static Map<String, Object> group(Store st, Map<String, Object> g) {
    Map<String, Object> o = new LinkedHashMap<>(g);
    o.put("groupUserNum", st.where("groupUsers", "groupId", g.get("id")).size());
    return o;
  }

  private static List<Map<String, Object>> friends(Store st, Map<String, Object> me) {
    List<Map<String, Object>> out = new ArrayList<>();
    for (Map<String, Object> f : st.rows("friends")) {
      if (!"1".equals(f.get("status"))) continue;
      Object other = Store.same(f.get("userId"), me.get("rongId")) ? f.get("friendId")
          : Store.same(f.get("friendId"), me.get("rongId")) ? f.get("userId") : null;
      Map<String, Object> u = other == null ? null : imUser(st, other);
      if (u != null) out.add(u);
    }
    return out;
  }

  private static List<Map<String, Object>> groupsOf(Store st, Map<String, Object> me) {
    List<Map<String, Object>> out = new ArrayList<>();
    for (Map<String, Object> row : st.where("groupUsers", "userId", me.get("id"))) {
      Map<String, Object> g = st.find("groups", "id", row.get("groupId"));
      if (g != null) out.add(g);
    }
    return out;
  }

  /** Members of a group as the member lists read them, the owner first. */
  private static List<Map<String, Object>> members(Store st, Map<String, Object> g) {
    List<Map<String, Object>> out = new ArrayList<>();
    for (Map<String, Object> row : st.where("groupUsers", "groupId", g.get("id"))) {
      Map<String, Object> u = st.find("members", "id", row.get("userId"));
      if (u == null) continue;
      Map<String, Object> o = user(u);
      o.put("id", row.get("id"));
      o.put("isGag", row.get("isGag"));
      o.put("status", Store.same(u.get("rongId"), g.get("groupMaster")) ? "1" : "0");
      if ("1".equals(o.get("status"))) out.add(0, o); else out.add(o);
    }
    return out;
  }

  private static Map<String, Object> find(List<Map<String, Object>> members, Map<String, Object> me) {
    for (Map<String, Object> m : members) if (Store.same(m.get("userId"), me.get("rongId"))) return m;
    return null;
  }

  private static boolean master(Map<String, Object> g, Map<String, Object> me) {
    return Store.same(g.get("groupMaster"), me.get("rongId"));
  }

  private static Map<String, Object> owned(Request r) throws Refuse {
    Map<String, Object> me = r.member(), g = group(r.store, r.need("groupId"));
    if (!master(g, me)) throw new Refuse("您无权限进行此操作");
    return g;
  }

  /** "1" friends, "0" a request is pending, "2" strangers. */
  private static String state(Store st, Map<String, Object> me, Map<String, Object> u) {
    String res = "2";
    for (Map<String, Object> f : st.rows("friends")) {
      boolean pair = Store.same(f.get("userId"), me.get("rongId")) && Store.same(f.get("friendId"), u.get("rongId"))
          || Store.same(f.get("userId"), u.get("rongId")) && Store.same(f.get("friendId"), me.get("rongId"));
      if (pair && "1".equals(f.get("status"))) return "1";
      if (pair && "0".equals(f.get("status"))) res = "0";
    }
    return res;
  }

  private static Object addFriend(Store st, Map<String, Object> me, Map<String, Object> u) throws Refuse {
    if (me == u) throw new Refuse("不能添加自己为好友");
    String state = state(st, me, u);
    if (state.equals("1")) throw new Refuse("对方已是您的好友");
    for (Map<String, Object> f : friendRequests(st, me))
      if (Store.same(f.get("userId"), u.get("rongId"))) { f.put("status", "1"); f.put("handled", BackendServer.now()); return null; }
    if (state.equals("0")) throw new Refuse("等待对方同意");
    Map<String, Object> f = new LinkedHashMap<>();
    f.put("userId", me.get("rongId"));
    f.put("friendId", u.get("rongId"));
    f.put("status", "0");
    f.put("createTime", BackendServer.now());
    return st.insert("friends", f);
  }

  private static String first(Request r, String... keys) {
    for (String k : keys) if (r.p(k) != null && !r.p(k).isEmpty()) return r.p(k);
    return null;
  }
}
