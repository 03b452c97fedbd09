// Stand-in for the app's backend database: in-memory tables loaded from seed.json.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class Store {
  private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
  private int next = 1000;

  Store(Map<String, List<Map<String, Object>>> seed) {
    seed.forEach((t, rows) -> {
      List<Map<String, Object>> l = rows(t);
      for (Map<String, Object> r : rows) l.add(new LinkedHashMap<>(r));
    });
  }

  public synchronized List<Map<String, Object>> rows(String table) {
    return tables.computeIfAbsent(table, k -> new ArrayList<>());
  }

  public synchronized Map<String, Object> find(String table, String key, Object value) {
    for (Map<String, Object> r : rows(table)) if (same(r.get(key), value)) return r;
    return null;
  }

  public synchronized List<Map<String, Object>> where(String table, String key, Object value) {
    List<Map<String, Object>> out = new ArrayList<>();
    for (Map<String, Object> r : rows(table)) if (same(r.get(key), value)) out.add(r);
    return out;
  }

  public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
    if (row.get("id") == null) row.put("id", nextId());
    rows(table).add(row);
    return row;
  }

  public synchronized boolean delete(String table, String key, Object value) {
    return rows(table).removeIf(r -> same(r.get(key), value));
  }

  public synchronized String nextId() { return String.valueOf(next++); }

  static boolean same(Object a, Object b) {
    return a != null && b != null && Objects.equals(String.valueOf(a), String.valueOf(b));
  }
}
