// Stand-in for the platform's ArrayUtil (empty arrays and resizing).
package com.intellij.util

object ArrayUtil {
  @JvmField
  val EMPTY_BYTE_ARRAY: ByteArray = ByteArray(0)

  @JvmStatic
  fun realloc(array: ByteArray, newSize: Int): ByteArray = if (newSize == array.size) array else array.copyOf(newSize)
}
