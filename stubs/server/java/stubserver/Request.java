// Stand-in for the app's backend: one parsed request (form fields, files, token, paging).
package stubserver;

import java.util.List;
import java.util.Map;

public final class Request {
  public final String route;
  public final Map<String, String> params;
  public final Map<String, byte[]> files;
  public final Store store;

  Request(String route, Map<String, String> params, Map<String, byte[]> files, Store store) {
    this.route = route; this.params = params; this.files = files; this.store = store;
  }

  public String p(String name) { return params.get(name); }

  public String need(String name) throws Refuse {
    String v = p(name);
    if (v == null || v.isEmpty()) throw new Refuse("参数错误");
    return v;
  }

  public int intP(String name, int def) {
    try { return Integer.parseInt(p(name).trim()); } catch (RuntimeException e) { return def; }
  }

  public Map<String, Object> member() throws Refuse {
    String t = p("token");
    if (t == null || t.isEmpty()) t = p("tokenId");
    if (t == null || t.isEmpty()) t = p("userToken");
    Map<String, Object> m = t == null || t.isEmpty() ? null : store.find("members", "token", t);
    if (m == null) throw new Refuse("登录已失效，请再重新登录");
    return m;
  }

  public List<Map<String, Object>> page(List<Map<String, Object>> rows) {
    int no = intP("pageNo", intP("page", intP("pageIndex", 1)));
    int size = intP("pageSize", intP("rows", 10));
    if (no < 1) no = 1;
    if (size < 1) size = 10;
    int from = Math.min((no - 1) * size, rows.size());
    return new java.util.ArrayList<>(rows.subList(from, Math.min(from + size, rows.size())));
  }
}
