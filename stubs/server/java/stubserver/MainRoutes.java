// Stand-in for the app backend's home-page routes (adverts, dashboard, notice ticker) and the unread counts of "my" page.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.SchoolRoutes.desc;
import static stubserver.SchoolRoutes.mine;
import static stubserver.SchoolRoutes.num;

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
      Map<String, Object> o = new LinkedHashMap<>();
      o.put("signin", null);
      o.put("pay", desc(with(mine(r, "fees"), "status", 0), "createTime"));
      o.put("leave", desc(mine(r, "leaves"), "createTime"));
      o.put("work", desc(mine(r, "works"), "createDate"));
      return o;
    });
    s.on("other/informList", r -> desc(with(mine(r, "informs"), "isRead", 0), "createTime"));
  }

  /** Unread counts shown as badges by the home and "my" pages. */
  static Map<String, Object> counts(Request r) throws Refuse {
    Map<String, Object> o = new LinkedHashMap<>();
    o.put("workNoReadNum", with(mine(r, "works"), "isRead", 0).size());
    o.put("leaveNoReadNum", with(mine(r, "leaves"), "status", 0).size());
    o.put("nopayMoneyNum", with(mine(r, "fees"), "status", 0).size());
    o.put("informNoReadNum", with(mine(r, "informs"), "isRead", 0).size());
    o.put("payNoReadNum", with(mine(r, "orders"), "status", 0).size());
    o.put("schoolNoReadNum", with(mine(r, "orders"), "status", 1).size());
    o.put("commentNoReadNum", with(mine(r, "orders"), "status", 2).size());
    o.put("returnNoReadNum", with(mine(r, "orders"), "status", 3).size());
    return o;
  }

  /** The rows of l whose key holds v. */
  private static List<Map<String, Object>> with(List<Map<String, Object>> l, String key, int v) {
    l.removeIf(x -> num(x.get(key)) != v);
    return l;
  }
}
