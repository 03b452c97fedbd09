// Stand-in for the app's backend: orders, school fees, spending history, VIP, top-up, WeChat prepay and the notify
// URLs the billing stand-in posts to (they mark the bill, order, VIP or top-up paid).
package stubserver;

import static stubserver.SchoolRoutes.desc;
import static stubserver.SchoolRoutes.mine;
import static stubserver.BackendServer.now;
import static stubserver.SchoolRoutes.num;
import static stubserver.SchoolRoutes.ok;
import static stubserver.SchoolRoutes.own;
import static stubserver.SchoolRoutes.row;
import static stubserver.SchoolRoutes.s;
import static stubserver.SchoolRoutes.uid;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PayRoutes {
  static String sn(String prefix) { return prefix + System.currentTimeMillis() + (int) (Math.random() * 900 + 100); }

  static String money(double d) { return String.format("%.2f", d); }

  /** The caller's unpaid bill of table whose key equals param orderId. */
  static Map<String, Object> unpaid(Request r, String table, String key) throws Refuse {
    String uid = uid(r);
    Map<String, Object> m = r.store.find(table, key, r.need("orderId"));
    if (m == null || !s(m.get("userId")).equals(uid)) throw new Refuse("订单不存在");
    if (!"0".equals(s(m.get("status")))) throw new Refuse("该订单已支付或已关闭");
    return m;
  }

  static Object wechat(Map<String, Object> bill) {
    return row("prepayId", "wx" + s(bill.get("id")) + System.currentTimeMillis());
  }

  static void record(Store st, Object uid, double money, Object name) {
    st.insert("payRecords", row("userId", s(uid), "payTime", now(), "money", Math.round(money * 100) / 100.0, "teacherName", name));
  }

  static Map<String, Object> bill(Request r, String table, String key) throws Refuse {
    String id = r.p("orderId");
    if (id == null || id.isEmpty()) id = r.need("id");
    Map<String, Object> m = r.store.find(table, key, id);
    if (m == null) throw new Refuse("订单不存在");
    return m;
  }

  static void register(BackendServer s) {
    Store st = s.store;

    // orders: status 0 unpaid, 1 to attend, 2 to comment, 3 refund (backStatus 0 processing), 4 done, 5 cancelled
    s.on("order/submit", r -> {
      String uid = uid(r);
      Map<String, Object> g = ShopRoutes.need(st, "services", r.need("goodsId"), "服务不存在");
      Map<String, Object> shop = st.find("merchants", "id", g.get("shopId"));
      List<String> names = new ArrayList<>();
      for (String id : s(r.p("studentIds")).split(",")) if (!id.trim().isEmpty()) names.add(s(SchoolRoutes.child(r, id.trim()).get("name")));
      for (String n : s(r.p("studentString")).split(",")) if (!n.trim().isEmpty()) names.add(n.trim());
      if (names.isEmpty()) throw new Refuse("请选择报名人员");
      double price = num(g.get("currentPrice")) * names.size();
      Map<String, Object> o = st.insert("orders", row("userId", uid, "orderSn", sn("DD"), "goodsId", s(g.get("id")), "shopId", s(g.get("shopId")),
          "name", g.get("name"), "teacherName", shop == null ? "" : shop.get("teacherName"), "teacherId", shop == null ? "" : s(shop.get("teacherId")),
          "students", String.join(",", names), "studentIds", s(r.p("studentIds")), "studentString", s(r.p("studentString")), "num", names.size(),
          "price", money(price), "createDate", now(), "status", "0", "backStatus", "0"));
      return row("orderSn", o.get("orderSn"), "price", price, "goodsId", o.get("goodsId"), "studentIds", o.get("studentIds"),
          "studentString", o.get("studentString"), "userId", uid, "classesId", 0);
    });
    s.on("order/orderList", r -> {
      String stt = r.p("status");
      List<Map<String, Object>> l = new ArrayList<>();
      for (Map<String, Object> o : desc(mine(r, "orders"), "createDate"))
        if (stt == null || stt.isEmpty() || stt.equals(s(o.get("status")))) l.add(o);
      return r.page(l);
    });
    s.on("order/cancel", r -> orderStep(r, "0", "5", "该订单不能取消"));
    s.on("order/refund", r -> orderStep(r, "1", "3", "该订单不能退款"));
    s.on("order/delete", r -> {
      Map<String, Object> o = own(r, "orders", r.need("id"));
      if (!"345".contains(s(o.get("status")))) throw new Refuse("该订单不能删除");
      st.rows("orders").remove(o);
      return ok();
    });
    s.on("order/comment", r -> {
      Map<String, Object> o = own(r, "orders", r.need("orderId"));
      if (!"2".equals(s(o.get("status")))) throw new Refuse("该订单不能评价");
      Map<String, Object> m = r.member();
      String text = r.need("teacherComment");
      st.insert("comments", row("userId", s(m.get("id")), "shopId", o.get("shopId"), "goodsId", o.get("goodsId"), "orderId", s(o.get("id")),
          "score", num(r.p("teacherIntegral")), "text", text, "goodsScore", num(r.p("goodsIntegral")), "goodsText", r.p("goodsComment"),
          "createTime", now(), "nickName", m.get("nickName"), "headImg", m.get("headImg")));
      o.put("status", "4");
      return ok();
    });

    // school fees: status "0" unpaid / "1" paid, isSee "0" unread
    s.on("payUser/getList", r -> r.page(desc(mine(r, "fees"), "createTime")));
    s.on("payUser/isSee", r -> {
      own(r, "fees", r.need("id")).put("isSee", "1");
      return ok();
    });
    s.on("payUser/delete", r -> {
      st.rows("fees").remove(own(r, "fees", r.need("id")));
      return ok();
    });
    s.on("payUser/getHistory", r -> {
      Map<String, List<Map<String, Object>>> byMonth = new LinkedHashMap<>();
      for (Map<String, Object> p : desc(mine(r, "payRecords"), "payTime"))
        byMonth.computeIfAbsent(s(p.get("payTime")).substring(0, 7), k -> new ArrayList<>())
            .add(row("payTime", p.get("payTime"), "money", p.get("money"), "teacherName", p.get("teacherName")));
      List<Map<String, Object>> l = new ArrayList<>();
      byMonth.forEach((k, v) -> l.add(row("months", k.replace("-", "年") + "月", "obj", v)));
      return l;
    });

    // VIP and top-up orders
    s.on("other/getVipRule", r -> st.rows("vipRules"));
    s.on("member/dredgeVip", r -> {
      Map<String, Object> rule = ShopRoutes.need(st, "vipRules", r.need("ruleId"), "会员套餐不存在");
      Map<String, Object> o = st.insert("vipOrders", row("userId", uid(r), "orderSn", sn("VIP"), "ruleId", s(rule.get("id")),
          "months", rule.get("months"), "price", rule.get("price"), "createTime", now(), "status", "0"));
      return row("orderSn", o.get("orderSn"), "price", o.get("price"));
    });
    s.on("member/topup", r -> {
      double m = num(r.need("money"));
      if (m <= 0) throw new Refuse("请输入充值金额");
      Map<String, Object> o = st.insert("topups", row("userId", uid(r), "orderSn", sn("CZ"), "price", money(m), "createTime", now(), "status", "0"));
      return row("orderSn", o.get("orderSn"), "price", o.get("price"));
    });

    // WeChat prepay (answers WeChatBean's data.object) for an unpaid bill of the caller
    s.on("payUser/prePayWechat", r -> wechat(unpaid(r, "fees", "sn")));
    s.on("order/prePayWechat", r -> wechat(unpaid(r, "orders", "orderSn")));
    s.on("member/prePayWechat", r -> wechat(unpaid(r, "vipOrders", "orderSn")));
    s.on("member/topup/prePayWechat", r -> wechat(unpaid(r, "topups", "orderSn")));

    // notify URLs (posted by the billing stand-in with orderId and payType): mark paid
    Handler fee = r -> {
      Map<String, Object> f = bill(r, "fees", "sn");
      if (!"1".equals(s(f.get("status")))) {
        f.put("status", "1");
        f.put("payType", r.p("payType"));
        record(st, f.get("userId"), num(f.get("money")) + num(f.get("handlingCharge")), f.get("teacherName"));
      }
      return ok();
    };
    Handler order = r -> {
      Map<String, Object> o = bill(r, "orders", "orderSn");
      if ("0".equals(s(o.get("status")))) {
        o.put("status", "1");
        o.put("payType", r.p("payType"));
        record(st, o.get("userId"), num(o.get("price")), o.get("teacherName"));
      }
      return ok();
    };
    Handler vip = r -> {
      Map<String, Object> o = bill(r, "vipOrders", "orderSn");
      Map<String, Object> m = st.find("members", "id", o.get("userId"));
      if ("0".equals(s(o.get("status"))) && m != null) {
        o.put("status", "1");
        LocalDate from = LocalDate.now();
        String old = s(m.get("vipDate"));
        if ("1".equals(s(m.get("isVIP"))) && old.length() >= 10 && LocalDate.parse(old.substring(0, 10)).isAfter(from)) from = LocalDate.parse(old.substring(0, 10));
        m.put("isVIP", "1");
        m.put("vipDate", from.plusMonths((long) num(o.get("months"))) + " 23:59:59");
        record(st, o.get("userId"), num(o.get("price")), "会员服务");
      }
      return ok();
    };
    Handler topup = r -> {
      Map<String, Object> o = bill(r, "topups", "orderSn");
      Map<String, Object> m = st.find("members", "id", o.get("userId"));
      if ("0".equals(s(o.get("status"))) && m != null) {
        o.put("status", "1");
        m.put("balance", Math.round((num(m.get("balance")) + num(o.get("price"))) * 100) / 100.0);
      }
      return ok();
    };
    s.on("payUser/alipayNotify", fee);
    s.on("order/alipayNotify", order);
    s.on("member/alipayNotify", vip);
    s.on("member/topup/alipayNotify", topup);
  }

  static Object orderStep(Request r, String from, String to, String no) throws Refuse {
    Map<String, Object> o = own(r, "orders", r.need("id"));
    if (!from.equals(s(o.get("status")))) throw new Refuse(no);
    o.put("status", to);
    if ("3".equals(to)) o.put("backStatus", "0");
    return ok();
  }
}
