// Stand-in for the platform's ArrayUtil (empty arrays, resizing, merging).
package com.intellij.util

object ArrayUtil {
  @JvmStatic
  fun toObjectArray(collection: Collection<*>): Array<Any?> = collection.toTypedArray()

  @JvmStatic
  fun <T> contains(element: T, vararg array: T): Boolean = element in array

  @JvmStatic
  fun <T> indexOf(array: Array<T>, element: T): Int = array.indexOf(element)
  @JvmField
  val EMPTY_BYTE_ARRAY: ByteArray = ByteArray(0)

  @JvmField
  val EMPTY_STRING_ARRAY: Array<String> = arrayOf()

  @JvmStatic
  fun realloc(array: ByteArray, newSize: Int): ByteArray = if (newSize == array.size) array else array.copyOf(newSize)

  /** The array without the first occurrence of the element (the same array when absent). */
  @JvmStatic
  fun remove(array: Array<String>, element: String): Array<String> {
    val i = array.indexOf(element)
    return if (i < 0) array else (array.take(i) + array.drop(i + 1)).toTypedArray()
  }

  /**
   * Always builds a new array; the platform returns one input as is when the other is empty.
   */
  @JvmStatic
  fun mergeArrays(a1: Array<String>, a2: Array<String>): Array<String> = arrayOf(*a1, *a2)

  @JvmStatic
  fun toStringArray(collection: Collection<String>): Array<String> = collection.toTypedArray()
}
