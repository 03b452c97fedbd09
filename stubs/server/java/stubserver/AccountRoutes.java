// Stand-in for the app backend's account routes (member/*, setting/*, upload, version, login log).
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class AccountRoutes {
  static void register(BackendServer s) {
    s.on("member/login", r -> {
      Map<String, Object> m = r.store.find("members", "phone", r.need("cellphone"));
      if (m == null) throw new Refuse("该手机号未注册");
      if (!String.valueOf(m.get("password")).equals(r.p("password"))) throw new Refuse("密码错误");
      return login(m);
    });
    s.on("member/getRegVerifyCode", r -> {
      String phone = phone(r, "cellphone");
      if (r.store.find("members", "phone", phone) != null) throw new Refuse("该手机号已注册");
      s.sendSms(phone);
      return null;
    });
    s.on("member/confirmPassword", r -> {
      String phone = phone(r, "cellphone");
      if (r.store.find("members", "phone", phone) != null) throw new Refuse("该手机号已注册");
      String pwd = password(r, "password");
      if (!s.takeSms(phone, r.p("verifyCode"))) throw new Refuse("验证码错误");
      return login(newMember(r.store, phone, pwd, null, null, null));
    });
    s.on("member/forgetPassword", r -> {
      String phone = phone(r, "cellphone");
      if (r.store.find("members", "phone", phone) == null) throw new Refuse("该手机号未注册");
      s.sendSms(phone);
      return null;
    });
    s.on("member/checkFpVerifyCode", r -> {
      if (r.store.find("members", "phone", r.need("cellphone")) == null) throw new Refuse("该手机号未注册");
      if (!r.need("verifyCode").equals(s.lastSmsCode(r.p("cellphone")))) throw new Refuse("验证码错误");
      return null;
    });
    s.on("member/forgetPasswordUpdate", r -> {
      Map<String, Object> m = r.store.find("members", "phone", r.need("cellphone"));
      if (m == null) throw new Refuse("该手机号未注册");
      String pwd = password(r, "password");
      if (!s.takeSms(r.p("cellphone"), r.p("verifyCode"))) throw new Refuse("验证码错误");
      m.put("password", pwd);
      return null;
    });
    s.on("member/updatePassword", r -> {
      Map<String, Object> m = r.member();
      if (!String.valueOf(m.get("password")).equals(r.p("oldPassword"))) throw new Refuse("原密码错误");
      m.put("password", password(r, "password"));
      return null;
    });
    s.on("member/logout", r -> {
      Map<String, Object> m = r.store.find("members", "token", r.p("token"));
      if (m != null) m.put("token", null);
      return null;
    });
    s.on("member/tLogin", r -> {
      Map<String, Object> m = r.store.find("members", "weChat", weChat(r));
      if (m == null) throw new Refuse("该微信未绑定手机号");
      return login(m);
    });
    s.on("member/tLoginSendCode", r -> { s.sendSms(phone(r, "phone")); return null; });
    s.on("member/tLoginCheckCode", r -> {
      if (!s.takeSms(r.need("phone"), r.p("code"))) throw new Refuse("验证码错误");
      Map<String, Object> v = new LinkedHashMap<>();
      v.put("phone", r.p("phone"));
      r.store.insert("verifiedPhones", v);
      return null;
    });
    s.on("member/tLoginCheck", r -> {
      Map<String, Object> m = r.store.find("members", "phone", verified(r));
      if (m == null) throw new Refuse("该手机号未注册");
      r.store.delete("verifiedPhones", "phone", m.get("phone"));
      if (weChat(r) != null) m.put("weChat", weChat(r));
      return login(m);
    });
    s.on("member/tLoginReg", r -> {
      String phone = verified(r);
      if (r.store.find("members", "phone", phone) != null) throw new Refuse("该手机号已注册");
      String pwd = password(r, "password");
      r.store.delete("verifiedPhones", "phone", phone);
      String img = r.p("headImg");
      return login(newMember(r.store, phone, pwd, r.p("nickName"), weChat(r),
          img == null || !img.startsWith("http") ? null : img));
    });
    s.on("setting/getVerifyCode", r -> {
      String phone = phone(r, "cellphone");
      if (r.store.find("members", "phone", phone) != null) throw new Refuse("该手机号已被注册");
      s.sendSms(phone);
      return null;
    });
    s.on("setting/changeUserPhone", r -> {
      Map<String, Object> m = r.member();
      String phone = phone(r, "cellphone");
      if (!String.valueOf(m.get("password")).equals(r.p("password"))) throw new Refuse("密码错误");
      if (r.store.find("members", "phone", phone) != null) throw new Refuse("该手机号已被注册");
      if (!s.takeSms(phone, r.p("verifyCode"))) throw new Refuse("验证码错误");
      m.put("phone", phone);
      return null;
    });
    s.on("member/updateSwitch", r -> {
      Map<String, Object> m = r.member();
      for (String k : new String[] {"isSystem", "isNews", "isWork", "isSign"})
        if ("0".equals(r.p(k)) || "1".equals(r.p(k))) m.put(k, r.p(k));
      return null;
    });
    s.on("member/findPersonDetail", r -> person(r));
    s.on("member/updatePersonDetail", r -> {
      Map<String, Object> m = r.member();
      String where = r.need("location"), v = r.need("content");
      if (where.equals("nickName") && v.trim().length() < 2) throw new Refuse("姓名长度过短");
      if (where.equals("sex") && !v.matches("[012]")) throw new Refuse("参数错误");
      if (!where.matches("nickName|sex|headImg")) throw new Refuse("参数错误");
      m.put(where, v);
      return null;
    });
    s.on("upload/uploadImg", r -> {
      r.member();
      if (r.files.isEmpty()) throw new Refuse("请选择图片");
      byte[] b = r.files.containsKey("file") ? r.files.get("file") : r.files.values().iterator().next();
      Map<String, Object> o = new LinkedHashMap<>();
      o.put("relativePath", s.keepFile("upload/" + r.store.nextId() + ".jpg", b));
      return o;
    });
    s.on("setting/findBrochureByType", r -> {
      for (Map<String, Object> b : r.store.where("brochures", "type", r.need("type")))
        if (r.p("platform") == null || Store.same(b.get("platform"), r.p("platform"))) return b.get("content");
      throw new Refuse("暂无内容");
    });
    s.on("setting/addFeedback", r -> {
      Map<String, Object> m = r.member();
      String text = r.p("content");
      if (text == null || text.trim().isEmpty()) throw new Refuse("请输入反馈内容");
      Map<String, Object> f = new LinkedHashMap<>();
      f.put("memberId", m.get("id"));
      f.put("content", text.trim());
      f.put("createTime", BackendServer.now());
      return r.store.insert("feedbacks", f);
    });
    s.on("other/getVersion", r -> {
      List<Map<String, Object>> l = r.store.where("versions", "type", r.p("type") == null ? "0" : r.p("type"));
      if (l.isEmpty()) throw new Refuse("暂无版本信息");
      return l.get(l.size() - 1);
    });
    s.on("other/addLoginLog", r -> {
      Map<String, Object> m = r.store.find("members", "token", r.p("token"));
      Map<String, Object> log = new LinkedHashMap<>();
      log.put("memberId", m == null ? null : m.get("id"));
      log.put("loginType", r.p("loginType"));
      log.put("type", r.p("type"));
      log.put("address", r.p("address"));
      log.put("createTime", BackendServer.now());
      r.store.insert("loginLogs", log);
      return null;
    });
  }

  /** Issues a fresh token and answers the fields the login screens read. */
  static Map<String, Object> login(Map<String, Object> m) {
    m.put("token", UUID.randomUUID().toString().replace("-", ""));
    Map<String, Object> o = new LinkedHashMap<>();
    o.put("id", m.get("id"));
    o.put("token", m.get("token"));
    o.put("rongyunToken", "im:" + m.get("rongId"));
    o.put("teacherToken", "im:" + m.get("rongId"));
    o.put("nickName", m.get("nickName"));
    o.put("teacherName", name(m));
    o.put("headImg", m.get("headImg"));
    o.put("phone", m.get("phone"));
    return o;
  }

  static Map<String, Object> newMember(Store st, String phone, String pwd, String nick, String weChat, String img) {
    Map<String, Object> m = new LinkedHashMap<>();
    m.put("id", st.nextId());
    m.put("phone", phone);
    m.put("password", pwd);
    m.put("nickName", nick == null || nick.isEmpty() || nick.equals("null") ? phone : nick);
    m.put("sex", "0");
    m.put("type", "parent");
    m.put("rongId", "s" + m.get("id"));
    m.put("headImg", img);
    m.put("isVIP", "0");
    m.put("vipDate", "");
    m.put("balance", 0.0);
    for (String k : new String[] {"isSystem", "isNews", "isWork", "isSign"}) m.put(k, "0");
    m.put("weChat", weChat);
    m.put("createTime", BackendServer.now());
    return st.insert("members", m);
  }

  /** The member as member/findPersonDetail answers it (profile, switches, VIP, balance, unread counts). */
  static Map<String, Object> person(Request r) throws Refuse {
    Store st = r.store;
    Map<String, Object> m = r.member();
    Map<String, Object> o = new LinkedHashMap<>(m);
    o.remove("password");
    o.remove("token");
    o.put("teacherName", name(m));
    o.put("rongyunToken", "im:" + m.get("rongId"));
    o.put("friendNoReadNum", ImRoutes.friendRequests(st, m).size());
    o.put("groupNoReadNum", ImRoutes.groupRequests(st, m).size());
    o.putAll(MainRoutes.counts(r));
    return o;
  }

  static String name(Map<String, Object> m) {
    Object n = m.get("nickName");
    return n == null || n.toString().isEmpty() ? String.valueOf(m.get("phone")) : n.toString();
  }

  private static String phone(Request r, String k) throws Refuse {
    String p = r.need(k);
    if (!p.matches("1\\d{10}")) throw new Refuse("手机号格式不正确");
    return p;
  }

  private static String password(Request r, String k) throws Refuse {
    String p = r.need(k);
    if (p.length() < 6) throw new Refuse("密码长度过短");
    return p;
  }

  /** The phone param, once its code was checked by member/tLoginCheckCode. */
  private static String verified(Request r) throws Refuse {
    if (r.store.find("verifiedPhones", "phone", r.need("phone")) == null) throw new Refuse("请先验证手机号");
    return r.p("phone");
  }

  private static String weChat(Request r) {
    String w = r.p("weChat");
    return w == null || w.isEmpty() || w.equals("null") ? null : w;
  }
}
