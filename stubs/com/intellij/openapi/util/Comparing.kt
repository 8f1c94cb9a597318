// Stand-in for the platform's Comparing (null-safe compare, equal and hash helpers).
package com.intellij.openapi.util

object Comparing {
  @JvmStatic
  fun <T : Comparable<T>> compare(o1: T?, o2: T?): Int = when {
    o1 === o2 -> 0
    o1 == null -> -1
    o2 == null -> 1
    else -> o1.compareTo(o2)
  }

  @JvmStatic
  fun compare(i1: Int, i2: Int): Int = i1.compareTo(i2)

  @JvmStatic
  fun equal(o1: Any?, o2: Any?): Boolean = o1 == o2

  @JvmStatic
  fun equal(a: String?, b: String?, caseSensitive: Boolean): Boolean =
    if (a == null || b == null) a === b else a.equals(b, ignoreCase = !caseSensitive)

  @JvmStatic
  fun strEqual(a: String?, b: String?, caseSensitive: Boolean): Boolean = equal(a ?: "", b ?: "", caseSensitive)

  @JvmStatic
  fun hashcode(o: Any?): Int = o?.hashCode() ?: 0
}
