/*
 * Null-tolerant search over object arrays: a null or empty array gives -1, and elements are
 * matched through StringUtils.isObjectEquals.
 */
package com.lb.library;

import android.support.annotation.Nullable;

public class ArrayUtils {

  /**
   * 判断数组中是否包含目标元素
   */
  public static <T> boolean contains(@Nullable T[] array, @Nullable T target) {
    return indexOf(array, target) != -1;
  }

  public static <T> int indexOf(@Nullable T[] array, @Nullable T target) {
    if (length(array) == 0) {
      return -1;
    }

    for (int i = 0; i < array.length; i++) {
      if (StringUtils.isObjectEquals(array[i], target)) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Scans from the end, so the highest matching index wins, e.g. [a, b, a] searched for a gives 2.
   */
  public static <T> int lastIndexOf(@Nullable T[] array, @Nullable T target) {
    if (length(array) == 0) {
      return -1;
    }

    for (int i = array.length - 1; i >= 0; i--) {
      if (StringUtils.isObjectEquals(array[i], target)) {
        return i;
      }
    }

    return -1;
  }

  /**
   * A null array counts as length 0.
   */
  public static <T> int length(@Nullable T[] array) {
    return array == null ? 0 : array.length;
  }

}
