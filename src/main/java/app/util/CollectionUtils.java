/*
 * Untyped list helpers that take a callback: filter keeps matching items, find stops at the first
 * match, and map turns each item into a new value.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

public abstract class CollectionUtils {

  public interface Predicate {
    boolean isIncluded(Object item);
  }

  public static List filter(List list, Predicate predicate) {
    // Always a new list in source order; the input is not changed.
    List result = new ArrayList();

    for (Object item : list) {
      if (predicate.isIncluded(item)) {
        result.add(item);
      }
    }

    return result;
  }

  /**
   * Returns the first match or null, so a matching null item looks the same as no match.
   */
  public static Object find(List list, Predicate predicate) {
    for (Object item : list) {
      if (predicate.isIncluded(item)) {
        return item;
      }
    }

    return null;
  }

  public static List select(List list, Predicate predicate) {
    return filter(list, predicate);
  }

  public static interface Transformer {
    Object transform(Object item);
  }

  /**
   * The result has the same size and order as list.
   */
  public static List map(List list, Transformer transformer) {
    List result = new ArrayList();

    for (Object item : list) {
      result.add(transformer.transform(item));
    }

    return result;
  }
}
