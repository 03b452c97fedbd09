// Stand-in for the app's backend: shop routes (categories, merchants, services, appraisals, search, cities, share,
// favourites of six kinds, my comments, activities and enrolments).
package stubserver;

import static stubserver.SchoolRoutes.collected;
import static stubserver.SchoolRoutes.copy;
import static stubserver.SchoolRoutes.desc;
import static stubserver.SchoolRoutes.mine;
import static stubserver.BackendServer.now;
import static stubserver.SchoolRoutes.num;
import static stubserver.SchoolRoutes.ok;
import static stubserver.SchoolRoutes.row;
import static stubserver.SchoolRoutes.s;
import static stubserver.SchoolRoutes.uid;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class ShopRoutes {
  /** Favourite kinds as the app numbers them: 0 merchant, 1 activity, 2 notice, 3 homework, 4 service, 5 file. */
  static final String[] KINDS = {"merchants", "activities", "informs", "works", "services", "files"};

  /** The user id of the token when one is given and known, else "" (screens open without login too). */
  static String optUid(Request r) {
    try { return uid(r); } catch (Refuse e) { return ""; }
  }

  static List<Map<String, Object>> comments(Store st, String key, Object id) {
    return desc(new ArrayList<>(st.where("comments", key, id)), "createTime");
  }

  static String avg(List<Map<String, Object>> cs) {
    double t = 0;
    for (Map<String, Object> c : cs) t += num(c.get("score"));
    return cs.isEmpty() ? "0" : String.format("%.1f", t / cs.size());
  }

  static int collects(Store st, int type, Object id) {
    int n = 0;
    for (Map<String, Object> c : st.where("collections", "objectId", id)) if (s(c.get("type")).equals(s(type))) n++;
    return n;
  }

  static String distance(Map<String, Object> m, String lon, String lat) {
    if (lon == null || lat == null || lon.isEmpty() || lat.isEmpty() || m.get("latitude") == null) return "";
    double a = Math.toRadians(num(lat)), b = Math.toRadians(num(m.get("latitude")));
    double d = Math.toRadians(num(m.get("longitude")) - num(lon));
    double km = 6371 * Math.acos(Math.min(1, Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(d)));
    return String.format("%.1fkm", km);
  }

  static Map<String, Object> activityOf(Store st, Object shopId) {
    Map<String, Object> a = null;
    for (Map<String, Object> x : st.where("activities", "shopId", shopId)) if (a == null || "1".equals(s(x.get("status")))) a = x;
    return a;
  }

  /** A merchant as the list screens read it (ShopBean / MyFavoriteBean). */
  static Map<String, Object> shop(Store st, Map<String, Object> m, String lon, String lat) {
    List<Map<String, Object>> cs = comments(st, "shopId", m.get("id"));
    return row("id", m.get("id"), "type", m.get("type"), "storeName", m.get("storeName"), "logo", m.get("logo"), "serviceInfo", m.get("serviceInfo"),
        "teacherName", m.get("teacherName"), "address", m.get("address"), "isCompany", m.get("isCompany"), "isPersonal", m.get("isPersonal"),
        "distance", distance(m, lon, lat), "countComment", cs.size(), "countCollect", collects(st, 0, m.get("id")), "avgScore", avg(cs),
        "createTime", m.get("createTime"));
  }

  static Map<String, Object> service(Store st, Map<String, Object> g) {
    Map<String, Object> c = copy(g);
    List<Map<String, Object>> cs = comments(st, "goodsId", g.get("id"));
    Map<String, Object> m = st.find("merchants", "id", g.get("shopId"));
    c.put("countComment", cs.size());
    c.put("countCollect", collects(st, 4, g.get("id")));
    c.put("avgScore", avg(cs));
    if (m != null) for (String k : new String[] {"teacherName", "teacherId", "phone"}) c.put(k, m.get(k));
    c.put("teacherToken", c.get("teacherId"));
    return c;
  }

  static Map<String, Object> appraisal(Map<String, Object> c) {
    return row("id", c.get("id"), "nickName", c.get("nickName"), "headImg", c.get("headImg"), "createTime", c.get("createTime"),
        "teacherComment", s(c.get("text")), "teacherIntegral", s(c.get("score")));
  }

  static Map<String, Object> need(Store st, String table, String id, String msg) throws Refuse {
    Map<String, Object> m = st.find(table, "id", id);
    if (m == null) throw new Refuse(msg);
    return m;
  }

  static void register(BackendServer s) {
    Store st = s.store;
    s.on("shop/getShopType", r -> st.rows("shopTypes"));
    s.on("shop/getShops", r -> {
      String lon = r.p("longitude"), lat = r.p("latitude"), city = r.p("cityId"), type = r.p("type"), q = r.p("param");
      boolean act = "1".equals(r.p("isActivity"));
      List<Map<String, Object>> l = new ArrayList<>();
      for (Map<String, Object> m : st.rows("merchants")) {
        if (city != null && !city.isEmpty() && !city.equals(s(m.get("areasid")))) continue;
        if (type != null && !type.isEmpty() && !type.equals(s(m.get("type")))) continue;
        if (q != null && !q.isEmpty() && !(s(m.get("storeName")) + s(m.get("serviceInfo"))).contains(q)) continue;
        if (act) { // a running activity (status 1; 2 has ended)
          Map<String, Object> a = activityOf(st, m.get("id"));
          if (a == null || !"1".equals(s(a.get("status")))) continue;
        }
        l.add(shop(st, m, lon, lat));
      }
      String by = s(r.p("orderBy"));
      if (by.equals("distance")) l.sort(Comparator.comparingDouble(m -> s(m.get("distance")).isEmpty() ? 1e9 : num(s(m.get("distance")).replace("km", ""))));
      else if (by.equals("popularity")) l.sort(Comparator.comparingDouble((Map<String, Object> m) -> num(m.get("countCollect"))).reversed());
      else if (by.equals("good")) l.sort(Comparator.comparingDouble((Map<String, Object> m) -> num(m.get("avgScore"))).reversed());
      else desc(l, "createTime");
      return r.page(l);
    });
    s.on("shop/details", r -> {
      Map<String, Object> m = need(st, "merchants", r.need("id"), "商家不存在");
      Map<String, Object> c = copy(m);
      List<Map<String, Object>> cs = comments(st, "shopId", m.get("id"));
      c.put("countComment", cs.size());
      c.put("avgScore", avg(cs));
      c.put("isCollect", collected(st, optUid(r), 0, m.get("id")) ? 1 : 0);
      c.put("teacherToken", m.get("teacherId"));
      c.put("comment", cs.isEmpty() ? null : appraisal(cs.get(0)));
      Map<String, Object> a = activityOf(st, m.get("id"));
      c.put("activty", a == null ? null : row("id", a.get("id"), "img", a.get("img"), "name", a.get("name"), "status", a.get("status")));
      return c;
    });
    s.on("shop/serviceList", r -> {
      List<Map<String, Object>> l = new ArrayList<>();
      for (Map<String, Object> g : st.where("services", "shopId", r.need("id"))) l.add(service(st, g));
      String by = s(r.p("orderBy"));
      if (by.equals("priceLow")) l.sort(Comparator.comparingDouble(m -> num(m.get("currentPrice"))));
      else if (by.equals("priceHig")) l.sort(Comparator.comparingDouble((Map<String, Object> m) -> num(m.get("currentPrice"))).reversed());
      else if (by.equals("collect")) l.sort(Comparator.comparingDouble((Map<String, Object> m) -> num(m.get("countCollect"))).reversed());
      else desc(l, "createTime");
      return r.page(l);
    });
    s.on("shop/commentList", r -> {
      List<Map<String, Object>> l = new ArrayList<>();
      for (Map<String, Object> c : comments(st, "1".equals(r.p("type")) ? "goodsId" : "shopId", r.need("id"))) l.add(appraisal(c));
      return r.page(l);
    });
    s.on("shop/serviceDetails", r -> {
      Map<String, Object> c = service(st, need(st, "services", r.need("id"), "服务不存在"));
      c.put("isCollect", collected(st, optUid(r), 4, c.get("id")) ? 1 : 0);
      return c;
    });
    s.on("share/addSharaGoods", r -> st.insert("shares", row("uuid", UUID.randomUUID().toString().substring(0, 8), "goodsId", r.need("goodsId"),
        "goodsName", r.p("goodsName"), "type", r.p("type"), "logo", r.p("logo"), "nickName", r.p("nickName"), "createTime", now())));
    s.on("other/getCitys", r -> {
      String q = s(r.p("city")).trim();
      List<Map<String, Object>> l = new ArrayList<>();
      for (Map<String, Object> c : st.rows("cities"))
        if ((s(c.get("province")) + s(c.get("city")) + s(c.get("area"))).contains(q)) l.add(c);
      return l;
    });

    // favourites
    s.on("collection/add", r -> {
      String uid = uid(r), type = r.need("type"), id = r.need("id");
      int k = SchoolRoutes.ints(type, 1)[0];
      if (k < 0 || k >= KINDS.length) throw new Refuse("参数错误");
      Map<String, Object> o = need(st, KINDS[k], id, "收藏对象不存在");
      if (o.containsKey("userId") && !s(o.get("userId")).equals(uid)) throw new Refuse("收藏对象不存在");
      if (collected(st, uid, type, id)) throw new Refuse("已收藏");
      st.insert("collections", row("userId", uid, "type", type, "objectId", id, "createTime", now()));
      return ok();
    });
    s.on("collection/delete", r -> {
      String uid = uid(r), type = r.need("type"), id = r.need("byObejctId");
      if (!st.rows("collections").removeIf(c -> s(c.get("userId")).equals(uid) && s(c.get("type")).equals(type) && s(c.get("objectId")).equals(id)))
        throw new Refuse("未收藏");
      return ok();
    });
    String[] lists = {"collection/getShops", "collection/getActivtys", "collection/getInforms", "collection/getWorks", "collection/getServices", "collection/getFlies"};
    for (int i = 0; i < lists.length; i++) {
      final int k = i;
      s.on(lists[i], r -> {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> c : desc(mine(r, "collections"), "createTime")) {
          if (!s(c.get("type")).equals(s(k))) continue;
          Map<String, Object> o = st.find(KINDS[k], "id", c.get("objectId"));
          if (o == null) continue;
          Map<String, Object> x = k == 0 ? shop(st, o, r.p("longitude"), r.p("latitude")) : k == 4 ? service(st, o) : copy(o);
          x.put("isCollect", 1);
          l.add(x);
        }
        return r.page(l);
      });
    }

    // my comments (written through order/comment)
    s.on("member/myComment", r -> {
      List<Map<String, Object>> l = new ArrayList<>();
      for (Map<String, Object> c : desc(mine(r, "comments"), "createTime")) {
        Map<String, Object> g = st.find("services", "id", c.get("goodsId"));
        l.add(row("id", c.get("id"), "name", g == null ? "" : g.get("name"), "img", g == null ? null : g.get("img"), "createTime", c.get("createTime"),
            "goodsComment", s(c.get("text")), "goodsIntegral", s(c.get("score"))));
      }
      return r.page(l);
    });
    s.on("member/deleteComment", r -> {
      st.rows("comments").remove(SchoolRoutes.own(r, "comments", r.need("id")));
      return ok();
    });

    // activities: status "1" running, "2" ended
    s.on("activity/getActivtys", r -> r.page(desc(new ArrayList<>(st.rows("activities")), "createDate")));
    s.on("activity/getDetails", r -> {
      Map<String, Object> c = copy(need(st, "activities", r.need("id"), "活动不存在"));
      String uid = optUid(r);
      boolean applied = false;
      for (Map<String, Object> e : st.where("enrolls", "activityId", c.get("id"))) applied |= !uid.isEmpty() && s(e.get("userId")).equals(uid);
      c.put("isApply", applied ? 1 : 0);
      c.put("isCollect", collected(st, uid, 1, c.get("id")) ? 1 : 0);
      return c;
    });
    s.on("activity/enroll", r -> {
      String uid = uid(r);
      Map<String, Object> a = need(st, "activities", r.need("id"), "活动不存在");
      if ("2".equals(s(a.get("status")))) throw new Refuse("此活动已结束");
      for (Map<String, Object> e : st.where("enrolls", "activityId", a.get("id")))
        if (s(e.get("userId")).equals(uid)) throw new Refuse("您已报名该活动");
      st.insert("enrolls", row("userId", uid, "activityId", s(a.get("id")), "createTime", now()));
      return ok();
    });
    s.on("activity/getEnroll", r -> {
      List<Map<String, Object>> l = new ArrayList<>();
      for (Map<String, Object> e : desc(mine(r, "enrolls"), "createTime")) {
        Map<String, Object> a = st.find("activities", "id", e.get("activityId"));
        if (a != null) l.add(row("id", a.get("id"), "headImg", a.get("img"), "name", a.get("name"), "beginDate", a.get("beginDate"),
            "endDate", a.get("endDate"), "address", a.get("address")));
      }
      return r.page(l);
    });
  }
}
