package com.melvotra.android.util;

import java.util.Arrays;

/**
 * @description 空安全相等与多值哈希组合的工具集
 */
public class ObjectUtils {

  /**
   * Returns true if {@code first}'s and {@code seconds}'s values are {@code null} or are equal.
   * In other words, {@code first}'s and {@code second}'s values are {@code null} or call
   * {@code equals}.
   *
   * @param first null-safe object to compare.
   * @param second null-safe object to compare.
   * @return {@code true} if {@code first}'s and {@code seconds}'s values are
   *     {@code null} or are equal.
   */
  public static boolean safeEquals(Object first, Object second) {
    // Unlike equals, this is symmetric for null: two nulls are equal.
    if (first == null) return second == null;
    return first.equals(second);
  }

  public static int hashAll(Object... objects) {
    // A null array hashes to 0; element order changes the result.
    return Arrays.hashCode(objects);
  }

  /**
   * A null class gives false; a null obj gives false from isInstance.
   */
  public static boolean isInstanceOf(Class cls, Object obj) {
    if (cls != null) {
      return cls.isInstance(obj);
    }
    return false;
  }
}
