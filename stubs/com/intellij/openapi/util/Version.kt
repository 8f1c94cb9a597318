// Stand-in for the platform's version numbers.
package com.intellij.openapi.util

data class Version(val major: Int, val minor: Int, val bugfix: Int) : Comparable<Version> {
  override fun compareTo(other: Version): Int = compareValuesBy(this, other, Version::major, Version::minor, Version::bugfix)
  override fun toString(): String = "$major.$minor.$bugfix"

  companion object {
    /** "1.2.3" gives 1.2.3; missing parts count 0; null when it does not start with a number. */
    @JvmStatic
    fun parseVersion(text: String): Version? {
      val parts = text.split('.', '-').map { it.toIntOrNull() }
      val major = parts.firstOrNull() ?: return null
      return Version(major, parts.getOrNull(1) ?: 0, parts.getOrNull(2) ?: 0)
    }
  }
}
