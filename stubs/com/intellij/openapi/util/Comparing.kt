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
  fun compare(l1: Long, l2: Long): Int = l1.compareTo(l2)

  /** Byte arrays compare element by element, then by length; null comes first. */
  @JvmStatic
  fun compare(b1: ByteArray?, b2: ByteArray?): Int {
    if (b1 === b2) return 0
    if (b1 == null) return -1
    if (b2 == null) return 1
    for (i in 0 until minOf(b1.size, b2.size)) {
      val c = b1[i].compareTo(b2[i])
      if (c != 0) return c
    }
    return b1.size.compareTo(b2.size)
  }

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
