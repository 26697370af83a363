/*
 * Builds HashMaps: a fluent builder, plus copies of a map whose entries or values pass through a
 * transformer.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

public abstract class MapUtils {

  public static interface EntryTransformer {
    KeyValue transform(Object key, Object value);
  }

  public static interface ValueTransformer {
    Object transform(Object value);
  }

  public static class KeyValue {
    public Object key;
    public Object value;

    public KeyValue(Object key, Object value) {
      this.key = key;
      this.value = value;
    }
  }

  public static class MapBuilder {

    private final Map map = new HashMap();

    public Map build() {
      // Returns the builder's own map, so later put calls still change it.
      return map;
    }

    public MapBuilder put(Object key, Object value) {
      map.put(key, value);
      return this;
    }
  }

  public static MapBuilder newBuilder() {
    return new MapBuilder();
  }


  public static Map mapEntries(Map map, EntryTransformer transformer) {
    Map result = new HashMap();
    for (Object o : map.entrySet()) {
      Map.Entry entry = (Map.Entry) o;
      KeyValue keyValue = transformer.transform(entry.getKey(), entry.getValue());
      // Transformed keys that collide overwrite each other, and HashMap order decides which wins.
      result.put(keyValue.key, keyValue.value);
    }
    return result;
  }


  public static Map mapValues(Map map, ValueTransformer transformer) {
    Map result = new HashMap();
    for (Object o : map.entrySet()) {
      Map.Entry entry = (Map.Entry) o;
      Object value = transformer.transform(entry.getValue());
      // Keys are kept and only values pass through the transformer.
      result.put(entry.getKey(), value);
    }
    return result;
  }

}
