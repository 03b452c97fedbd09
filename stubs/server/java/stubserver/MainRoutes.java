// Stand-in for the app backend's home-page routes (adverts, dashboard, notice ticker) and the unread counts of "my" page.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class MainRoutes {
  static void register(BackendServer s) {
    s.on("advertisement/getAdvertisement", r -> {
      String loc = r.p("location") == null ? "0" : r.p("location");
      return r.store.where("adverts", "location", loc);
    });
    s.on("advertisement/clickAdsUser", r -> {
      Map<String, Object> m = r.member(), ad = r.store.find("adverts", "id", r.need("id"));
      if (ad == null) throw new Refuse("广告不存在");
      Map<String, Object> c = new LinkedHashMap<>();
      c.put("advertId", ad.get("id"));
      c.put("memberId", m.get("id"));
      c.put("createTime", BackendServer.now());
      return r.store.insert("advertClicks", c);
    });
    s.on("classes/getIndex", r -> {
      Map<String, Object> m = r.member();
      Map<String, Object> o = new LinkedHashMap<>();
      o.put("signin", null);
      o.put("pay", newest(mine(r.store, m, "fees", x -> num(x.get("status")) == 0), "createTime"));
      o.put("leave", newest(mine(r.store, m, "leaves", x -> true), "createTime"));
      o.put("work", newest(mine(r.store, m, "works", x -> true), "createDate"));
      return o;
    });
    s.on("other/informList", r ->
        newest(mine(r.store, r.member(), "informs", x -> num(x.get("isRead")) == 0), "createTime"));
  }

  /** Unread counts shown as badges by the home and "my" pages. */
  static Map<String, Object> counts(Store st, Map<String, Object> m) {
    Map<String, Object> o = new LinkedHashMap<>();
    o.put("workNoReadNum", mine(st, m, "works", x -> num(x.get("isRead")) == 0).size());
    o.put("leaveNoReadNum", mine(st, m, "leaves", x -> num(x.get("status")) == 0).size());
    o.put("nopayMoneyNum", mine(st, m, "fees", x -> num(x.get("status")) == 0).size());
    o.put("informNoReadNum", mine(st, m, "informs", x -> num(x.get("isRead")) == 0).size());
    o.put("payNoReadNum", mine(st, m, "orders", x -> num(x.get("status")) == 0).size());
    o.put("schoolNoReadNum", mine(st, m, "orders", x -> num(x.get("status")) == 1).size());
    o.put("commentNoReadNum", mine(st, m, "orders", x -> num(x.get("status")) == 2).size());
    o.put("returnNoReadNum", mine(st, m, "orders", x -> num(x.get("status")) == 3).size());
    return o;
  }

  private static List<Map<String, Object>> mine(Store st, Map<String, Object> m, String table, Predicate<Map<String, Object>> p) {
    List<Map<String, Object>> out = new ArrayList<>();
    for (Map<String, Object> x : st.where(table, "userId", m.get("id"))) if (p.test(x)) out.add(new LinkedHashMap<>(x));
    return out;
  }

  private static List<Map<String, Object>> newest(List<Map<String, Object>> l, String key) {
    l.sort(Comparator.comparing((Map<String, Object> x) -> String.valueOf(x.get(key))).reversed());
    return l;
  }

  private static double num(Object o) {
    try { return Double.parseDouble(String.valueOf(o)); } catch (RuntimeException e) { return 0; }
  }
}
