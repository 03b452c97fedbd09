// Stand-in for the app's backend: school routes (notices, homework, leave, sign-in, classes, children, teachers,
// shared files, tools, family accounts, classroom video) and helpers shared with MainRoutes, ShopRoutes and PayRoutes.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.BackendServer.now;

final class SchoolRoutes {
  static Map<String, Object> row(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  static Map<String, Object> copy(Map<String, Object> m) { return new LinkedHashMap<>(m); }

  static String s(Object o) {
    if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
    return o == null ? "" : String.valueOf(o);
  }

  static double num(Object o) { try { return Double.parseDouble(s(o)); } catch (RuntimeException e) { return 0; } }

  static String uid(Request r) throws Refuse { return s(r.member().get("id")); }

  /** Row of table with this id belonging to the user (key userId), or a refusal. */
  static Map<String, Object> own(Request r, String table, String id) throws Refuse {
    Map<String, Object> m = r.store.find(table, "id", id);
    if (m == null || !s(m.get("userId")).equals(uid(r))) throw new Refuse("记录不存在");
    return m;
  }

  static List<Map<String, Object>> mine(Request r, String table) throws Refuse {
    return new ArrayList<>(r.store.where(table, "userId", uid(r)));
  }

  static List<Map<String, Object>> desc(List<Map<String, Object>> l, String key) {
    l.sort(Comparator.comparing((Map<String, Object> m) -> s(m.get(key))).reversed());
    return l;
  }

  static boolean collected(Store st, String uid, Object type, Object id) {
    for (Map<String, Object> c : st.where("collections", "userId", uid))
      if (s(c.get("type")).equals(s(type)) && s(c.get("objectId")).equals(s(id))) return true;
    return false;
  }

  /** Ids of the accounts whose children this user sees: itself and the main accounts it is a family account of. */
  static Set<String> owners(Store st, String uid) {
    Set<String> o = new LinkedHashSet<>();
    o.add(uid);
    for (Map<String, Object> f : st.where("family", "userId2", uid)) o.add(s(f.get("userId")));
    return o;
  }

  static List<Map<String, Object>> children(Request r) throws Refuse {
    Set<String> o = owners(r.store, uid(r));
    List<Map<String, Object>> l = new ArrayList<>();
    for (Map<String, Object> st : r.store.rows("students")) if (o.contains(s(st.get("userId")))) l.add(st);
    return l;
  }

  static Map<String, Object> child(Request r, String id) throws Refuse {
    for (Map<String, Object> c : children(r)) if (s(c.get("id")).equals(id)) return c;
    throw new Refuse("该子女不存在");
  }

  static List<Map<String, Object>> classesOf(Store st, Object studentId) {
    List<Map<String, Object>> l = new ArrayList<>();
    for (Map<String, Object> cs : st.where("classStudents", "studentId", studentId)) {
      Map<String, Object> c = st.find("classes", "id", cs.get("classesId"));
      if (c != null) l.add(c);
    }
    return l;
  }

  static void joinClass(Store st, Map<String, Object> cls, Object studentId) {
    for (Map<String, Object> cs : st.where("classStudents", "studentId", studentId))
      if (s(cs.get("classesId")).equals(s(cls.get("id")))) return;
    st.insert("classStudents", row("classesId", s(cls.get("id")), "studentId", s(studentId)));
  }

  static Map<String, Object> group(Store st, Object groupId) { return st.find("groups", "id", groupId); }

  static boolean inGroup(Store st, Object groupId, String uid) {
    for (Map<String, Object> g : st.where("groupUsers", "groupId", groupId)) if (s(g.get("userId")).equals(uid)) return true;
    return false;
  }

  static void joinGroup(Store st, Object groupId, String uid) {
    if (group(st, groupId) != null && !inGroup(st, groupId, uid))
      st.insert("groupUsers", row("groupId", s(groupId), "userId", uid, "isGag", "0", "createTime", now()));
  }

  /** A teacher by member id; its rongId is the chat target the screens get as teacherId. */
  static Map<String, Object> teacher(Store st, Object id) {
    Map<String, Object> t = st.find("teachers", "id", id);
    return t == null ? row("id", s(id), "rongId", "", "teacherName", "", "headImg", null, "phone", "") : t;
  }

  static Map<String, Object> ok() { return row(); }

  static void register(BackendServer s) {
    Store st = s.store;
    for (Map<String, Object> g : st.rows("signIns")) // seed sign-ins are given as a day of the current month (0 = today)
      if (g.get("createTime") == null) {
        LocalDate d = LocalDate.now();
        int day = (int) num(g.get("day"));
        if (day > 0) d = d.withDayOfMonth(Math.min(day, d.lengthOfMonth()));
        g.put("createTime", d + " " + s(g.get("time")));
      }

    // notices: tab "0" sign-in, "1" school/teacher/bureau/platform, "2" homework/leave/fee notices
    s.on("inform/getInformByUser", r -> {
      String uid = uid(r), t = r.p("type");
      List<Map<String, Object>> l = new ArrayList<>();
      for (Map<String, Object> m : mine(r, "informs")) {
        int ty = (int) num(m.get("type"));
        if (t == null || t.isEmpty() || ("0".equals(t) ? ty == 0 : "1".equals(t) ? ty >= 1 && ty <= 4 : ty >= 5)) {
          Map<String, Object> c = copy(m);
          c.put("informutId", m.get("id"));
          c.put("isCollect", collected(r.store, uid, 2, m.get("id")) ? 1 : 0);
          l.add(c);
        }
      }
      return r.page(desc(l, "createTime"));
    });
    s.on("inform/updateRead", r -> {
      Map<String, Object> m = st.find("informs", "id", r.need("informutId"));
      if (m == null) throw new Refuse("通知不存在");
      m.put("isRead", "0".equals(r.p("type")) ? 0 : 1);
      return ok();
    });
    s.on("inform/delete", r -> {
      st.rows("informs").remove(own(r, "informs", r.need("informutId")));
      return ok();
    });
    s.on("inform/clear", r -> {
      String uid = uid(r);
      boolean readOnly = "1".equals(r.p("type"));
      st.rows("informs").removeIf(m -> s(m.get("userId")).equals(uid) && (!readOnly || num(m.get("isRead")) == 1));
      return ok();
    });
    s.on("inform/myInformDetailById", r -> {
      String uid = uid(r), id = r.need("informId");
      Map<String, Object> m = null;
      for (Map<String, Object> x : st.where("informs", "informId", id)) if (s(x.get("userId")).equals(uid)) m = x;
      if (m == null) throw new Refuse("通知不存在");
      m.put("isRead", 1);
      Map<String, Object> c = copy(m);
      c.put("informutId", m.get("id"));
      c.put("isCollection", collected(st, uid, 2, m.get("id")) ? 1 : 0);
      if (c.get("imgs") == null) c.put("imgs", new ArrayList<>());
      return c;
    });

    // homework
    s.on("work/getWorkByUserId", r -> r.page(desc(mine(r, "works"), "createDate")));
    s.on("work/read", r -> {
      Map<String, Object> w = own(r, "works", r.need("id"));
      if (num(w.get("isRead")) == 0) w.put("isRead", 1);
      return ok();
    });
    s.on("work/collect", r -> {
      Map<String, Object> w = own(r, "works", r.need("id"));
      if (collected(st, uid(r), 3, w.get("id"))) throw new Refuse("已收藏");
      st.insert("collections", row("userId", uid(r), "type", "3", "objectId", s(w.get("id")), "createTime", now()));
      return ok();
    });
    s.on("work/delete", r -> {
      st.rows("works").remove(own(r, "works", r.need("id")));
      return ok();
    });
    s.on("work/details", r -> {
      Map<String, Object> w = own(r, "works", r.need("id"));
      if (num(w.get("isRead")) == 0) w.put("isRead", 1);
      Map<String, Object> c = copy(w);
      c.put("isCollect", collected(st, uid(r), 3, w.get("id")) ? 1 : 0);
      return c;
    });

    // leave requests: status 0 waiting, 1 approved, 2 withdrawn
    s.on("leave/getList", r -> r.page(desc(mine(r, "leaves"), "createTime")));
    s.on("leave/repeal", r -> leaveStatus(st, r.need("id"), "0", 2, "该请假条不能撤销"));
    s.on("leave/reSubmit", r -> leaveStatus(st, r.need("id"), "2", 0, "该请假条不能重新提交"));
    s.on("leave/uDelete", r -> {
      if (!st.delete("leaves", "id", r.need("id"))) throw new Refuse("请假条不存在");
      return ok();
    });
    s.on("leave/getStudents", r -> {
      List<Map<String, Object>> l = new ArrayList<>();
      for (Map<String, Object> c : children(r)) l.add(row("studentId", c.get("id"), "name", c.get("name")));
      return l;
    });
    s.on("leave/getTeachers", r -> {
      List<Map<String, Object>> l = new ArrayList<>();
      for (Map<String, Object> c : classesOf(st, r.need("studentId")))
        l.add(row("teacherId", c.get("teacherId"), "teacherName", teacher(st, c.get("teacherId")).get("teacherName"), "classesId", c.get("id")));
      return l;
    });
    s.on("leave/add", r -> {
      Map<String, Object> c = child(r, r.need("studentId"));
      Map<String, Object> t = teacher(st, r.need("teacherId"));
      return st.insert("leaves", row("userId", uid(r), "studentId", s(c.get("id")), "name", c.get("name"), "teacherId", r.p("teacherId"),
          "teacherName", t.get("teacherName"), "classesId", r.p("classesId"), "reason", r.need("reason"), "beginDate", r.need("beginDate"),
          "endDate", r.need("endDate"), "createTime", now(), "status", 0, "type", r.p("type")));
    });

    // sign-in records: status 1/2 normal, others are problems
    s.on("other/getSignIn", r -> {
      int[] d = ints(r.need("date"), 3);
      LocalDate day;
      try { day = LocalDate.of(d[0], d[1], d[2]); } catch (RuntimeException e) { throw new Refuse("参数错误"); }
      List<Map<String, Object>> l = new ArrayList<>();
      for (Map<String, Object> g : st.where("signIns", "studentId", r.need("studentId")))
        if (s(g.get("createTime")).startsWith(day.toString())) l.add(g);
      l.sort(Comparator.comparing(m -> s(m.get("createTime"))));
      return l;
    });
    s.on("other/getSignInER", r -> {
      int[] ym = ints(r.need("yearMonth"), 2);
      String prefix = String.format("%04d-%02d-", ym[0], ym[1]);
      Set<String> days = new java.util.TreeSet<>();
      for (Map<String, Object> g : st.where("signIns", "studentId", r.need("studentId"))) {
        String t = s(g.get("createTime"));
        int stt = (int) num(g.get("status"));
        if (t.startsWith(prefix) && stt != 1 && stt != 2) days.add(t.substring(0, 10));
      }
      List<Map<String, Object>> l = new ArrayList<>();
      for (String d : days) {
        LocalDate x = LocalDate.parse(d);
        l.add(row("createTime", x.getYear() + "-" + x.getMonthValue() + "-" + x.getDayOfMonth()));
      }
      return l;
    });

    // children
    s.on("student/getStudents", r -> {
      List<Map<String, Object>> l = new ArrayList<>();
      for (Map<String, Object> c : children(r)) l.add(row("id", c.get("id"), "name", c.get("name"), "sex", c.get("sex")));
      return l;
    });
    s.on("other/getStu", r -> child(r, r.need("id")));
    s.on("other/updateStudent", r -> {
      Map<String, Object> c = child(r, r.need("id"));
      for (String k : new String[] {"relation", "idCard", "name", "sex", "birthDay"}) if (r.p(k) != null && !r.p(k).isEmpty()) c.put(k, r.p(k));
      return ok();
    });
    s.on("other/addStudent", r -> {
      String name = r.need("name");
      Map<String, Object> c = st.insert("students", row("userId", uid(r), "name", name, "sex", r.p("sex") == null ? "1" : r.p("sex"),
          "relation", r.p("relation"), "birthDay", r.p("birthDay"), "idCard", r.p("idCard")));
      String g = r.p("groupId");
      if (g != null && !g.isEmpty()) {
        Map<String, Object> cls = st.find("classes", "groupId", g);
        if (cls != null) joinClass(st, cls, c.get("id"));
      }
      return c;
    });
    s.on("other/delStu", r -> delStudent(r));
    s.on("other/delStu1", r -> delStudent(r));
    s.on("other/choiceaddStudent", r -> {
      Map<String, Object> c = child(r, r.need("studentId"));
      Map<String, Object> cls = st.find("classes", "groupId", r.need("groupId"));
      if (cls == null) throw new Refuse("班级不存在");
      joinClass(st, cls, c.get("id"));
      return ok();
    });

    // classes
    s.on("classes/getClassesByStudent", r -> {
      String uid = uid(r);
      List<Map<String, Object>> l = new ArrayList<>();
      for (Map<String, Object> c : classesOf(st, child(r, r.need("studentId")).get("id")))
        l.add(row("id", c.get("id"), "className", c.get("className"), "groupId", c.get("groupId"),
            "countStudent", st.where("classStudents", "classesId", c.get("id")).size(),
            "groupIsExist", group(st, c.get("groupId")) != null && inGroup(st, c.get("groupId"), uid) ? 1 : 0));
      return l;
    });
    s.on("other/addClassByBeforeGetClassInfo", r -> {
      Map<String, Object> c = classByCode(st, r.need("classCode"));
      uid(r);
      return row("id", c.get("id"), "className", c.get("className"), "groupId", c.get("groupId"));
    });
    s.on("other/addClassByBefore", r -> {
      Map<String, Object> c = classByCode(st, r.need("classCode"));
      Map<String, Object> kid = child(r, r.need("studentId"));
      Set<String> o = owners(st, uid(r));
      for (Map<String, Object> cs : st.where("classStudents", "classesId", c.get("id"))) {
        Map<String, Object> other = st.find("students", "id", cs.get("studentId"));
        if (other == null) continue;
        if (other == kid) throw new Refuse("该子女已在此班级中");
        if (s(other.get("name")).equals(s(kid.get("name"))) && !o.contains(s(other.get("userId")))) {
          Map<String, Object> main = st.find("members", "id", other.get("userId"));
          Map<String, Object> m = row("status", 2, "msg", "班级中已有同名学生【" + kid.get("name") + "】，是否修改孩子信息？", "data", null,
              "code", main == null ? "" : s(main.get("phone")));
          return new Reply(m);
        }
      }
      return ok();
    });
    s.on("other/addClassByCodeAndToken", r -> {
      Map<String, Object> c = classByCode(st, r.need("classCode"));
      Map<String, Object> kid = child(r, r.need("studentId"));
      joinClass(st, c, kid.get("id"));
      joinGroup(st, c.get("groupId"), uid(r));
      return Reply.ok(row("groupName", c.get("className"), "groupImg", null, "status", "1"), "code", "");
    });
    s.on("other/addClass", r -> {
      Map<String, Object> c = st.find("classes", "groupId", r.need("groupId"));
      if (c == null) throw new Refuse("班级不存在");
      if (st.find("students", "id", r.need("studentId")) == null) throw new Refuse("该子女不存在");
      joinClass(st, c, r.p("studentId"));
      return ok();
    });
    s.on("rongyun/saulQrCode", r -> {
      String uid = uid(r);
      Map<String, Object> g = group(st, r.need("groupId"));
      if (g == null) throw new Refuse("该群不存在");
      return row("groupName", g.get("groupName"), "groupImg", g.get("groupImg"), "status", inGroup(st, g.get("id"), uid) ? "1" : "0");
    });
    s.on("rongyun/saulQrCodeAddGroup", r -> {
      String uid = uid(r);
      Map<String, Object> g = group(st, r.need("groupId"));
      if (g == null) throw new Refuse("该群不存在");
      if (inGroup(st, g.get("id"), uid)) throw new Refuse("您已在该群中");
      joinGroup(st, g.get("id"), uid);
      return ok();
    });

    // teachers of a child
    s.on("teacher/getStudentT", r -> {
      Map<String, Map<String, Object>> byId = new LinkedHashMap<>();
      for (Map<String, Object> c : classesOf(st, r.need("studentId")))
        for (String tid : s(c.get("teacherIds")).split(",")) {
          if (tid.isEmpty() || byId.containsKey(tid) && "0".equals(byId.get(tid).get("type"))) continue;
          Map<String, Object> t = teacher(st, tid);
          byId.put(tid, row("teacherId", t.get("rongId"), "userId", tid, "teacherName", t.get("teacherName"), "name", t.get("teacherName"),
              "headImg", t.get("headImg"), "phone", t.get("phone"), "teacherToken", t.get("rongId"), "type", tid.equals(s(c.get("teacherId"))) ? "0" : "1"));
        }
      List<Map<String, Object>> l = new ArrayList<>(byId.values());
      l.sort(Comparator.comparing(m -> s(m.get("type"))));
      return r.page(l);
    });

    // shared files: isHot 1 = by downloads
    s.on("share/getList", r -> {
      String uid = uid(r);
      List<Map<String, Object>> l = new ArrayList<>();
      for (Map<String, Object> f : st.rows("files")) {
        Map<String, Object> c = copy(f);
        c.put("isCollect", collected(st, uid, 5, f.get("id")) ? 1 : 0);
        l.add(c);
      }
      desc(l, "uploadDate");
      if ("1".equals(r.p("isHot"))) l.sort(Comparator.comparingDouble((Map<String, Object> m) -> num(m.get("number"))).reversed());
      return r.page(l);
    });
    s.on("tools/getToolList", r -> st.rows("tools"));

    // family accounts
    s.on("other/getFamily", r -> {
      List<Map<String, Object>> l = new ArrayList<>();
      for (Map<String, Object> f : mine(r, "family")) {
        Map<String, Object> m = st.find("members", "id", f.get("userId2"));
        if (m != null) l.add(row("id", f.get("id"), "userId", f.get("userId"), "userId2", f.get("userId2"), "status", 0,
            "nickName", m.get("nickName") == null ? m.get("phone") : m.get("nickName"), "headImg", m.get("headImg")));
      }
      return l;
    });
    s.on("other/delFamily", r -> {
      st.rows("family").remove(own(r, "family", r.need("id")));
      return ok();
    });
    s.on("other/addFamily", r -> {
      String uid = uid(r);
      List<String> ids = new ArrayList<>();
      for (String p : r.need("phones").split(",")) {
        if (p.trim().isEmpty()) continue;
        Map<String, Object> m = st.find("members", "phone", p.trim());
        if (m == null) throw new Refuse("账号" + p.trim() + "未注册");
        if (s(m.get("id")).equals(uid)) throw new Refuse("不能添加自己为家庭账号");
        ids.add(s(m.get("id")));
      }
      for (String id : ids) {
        boolean has = false;
        for (Map<String, Object> f : mine(r, "family")) has |= s(f.get("userId2")).equals(id);
        if (!has) st.insert("family", row("userId", uid, "userId2", id, "createTime", now()));
      }
      return ok();
    });

    // classroom video: a VIP gets a free video card; the public page otherwise
    s.on("member/noRegisterGetVideoKahao", r -> "http://img.example/dingdong-app/static/classroom.html");
    s.on("member/getVideoKahao", r -> {
      Map<String, Object> m = r.member();
      String uid = s(m.get("id"));
      if (!"1".equals(s(m.get("isVIP"))))
        return row("isVIP", "0", "videoUrl", "http://img.example/dingdong-app/static/classroom.html", "kahao", "", "exipredDate", "", "isAssign", "0");
      Map<String, Object> card = st.find("videoCards", "userId", uid);
      if (card == null) for (Map<String, Object> c : st.rows("videoCards")) if (card == null && s(c.get("userId")).isEmpty()) card = c;
      if (card == null) return row("isVIP", "1", "videoUrl", "", "kahao", "", "exipredDate", s(m.get("vipDate")), "isAssign", "0");
      card.put("userId", uid);
      return row("isVIP", "1", "videoUrl", card.get("videoUrl"), "kahao", card.get("kahao"), "exipredDate", s(m.get("vipDate")), "isAssign", "1");
    });
    s.on("member/quitVideoKahao", r -> {
      Map<String, Object> c = st.find("videoCards", "kahao", r.need("kahao"));
      if (c != null) c.put("userId", null);
      return ok();
    });
  }

  /** The first n numbers of a text like "2026-7-3". */
  static int[] ints(String v, int n) throws Refuse {
    String[] p = v.trim().split("-");
    int[] o = new int[n];
    try { for (int i = 0; i < n; i++) o[i] = Integer.parseInt(p[i].trim()); } catch (RuntimeException e) { throw new Refuse("参数错误"); }
    return o;
  }

  static Object leaveStatus(Store st, String id, String from, int to, String no) throws Refuse {
    Map<String, Object> l = st.find("leaves", "id", id);
    if (l == null) throw new Refuse("请假条不存在");
    if (!s(l.get("status")).equals(from)) throw new Refuse(no);
    l.put("status", to);
    return ok();
  }

  static Object delStudent(Request r) throws Refuse {
    Map<String, Object> c = child(r, r.need("id"));
    r.store.rows("students").remove(c);
    r.store.delete("classStudents", "studentId", c.get("id"));
    return ok();
  }

  static Map<String, Object> classByCode(Store st, String code) throws Refuse {
    Map<String, Object> c = st.find("classes", "classCode", code);
    if (c == null) throw new Refuse("班级码不存在，请输入正确的班级码");
    return c;
  }
}
