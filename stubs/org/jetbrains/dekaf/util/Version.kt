// Stand-in for the dekaf library's Version: a server version of numbers compared left to right.
package org.jetbrains.dekaf.util

class Version private constructor(private val parts: IntArray) : Comparable<Version> {
  operator fun get(index: Int): Int = if (index < parts.size) parts[index] else 0

  override fun compareTo(other: Version): Int {
    for (i in 0 until maxOf(parts.size, other.parts.size)) {
      val c = get(i).compareTo(other[i])
      if (c != 0) return c
    }
    return 0
  }

  fun isOrGreater(version: Version): Boolean = this >= version

  fun isOrGreater(vararg parts: Int): Boolean = this >= of(*parts)

  fun less(vararg parts: Int): Boolean = this < of(*parts)

  override fun equals(other: Any?): Boolean = other is Version && compareTo(other) == 0

  override fun hashCode(): Int = parts.dropLastWhile { it == 0 }.hashCode()

  override fun toString(): String = parts.joinToString(".")

  companion object {
    @JvmStatic
    fun of(vararg parts: Int): Version = Version(parts.clone())
  }
}
