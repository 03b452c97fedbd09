// Stand-in for the app's backend: an answer whose whole JSON the route controls.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
  public final Map<String, Object> json;
  public Reply(Map<String, Object> json) { this.json = json; }

  public static Reply ok(Object object, String k1, Object v1) {
    Map<String, Object> data = new LinkedHashMap<>();
    data.put("object", object);
    Map<String, Object> m = new LinkedHashMap<>();
    m.put("status", 0);
    m.put("msg", "成功");
    m.put("data", data);
    m.put(k1, v1);
    return new Reply(m);
  }
}
