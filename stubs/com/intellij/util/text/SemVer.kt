// Stand-in for the platform's semantic version: parsed and ordered by java-semver.
package com.intellij.util.text

import com.github.zafarkhaja.semver.Version

class SemVer private constructor(val rawVersion: String, private val version: Version) : Comparable<SemVer> {
  val major: Int get() = version.majorVersion().toInt()
  val minor: Int get() = version.minorVersion().toInt()
  /** The version as major.minor.patch, with its pre-release part if it has one. */
  val parsedVersion: String get() = version.toString()

  override fun compareTo(other: SemVer): Int = version.compareTo(other.version)
  override fun equals(other: Any?): Boolean = other is SemVer && version == other.version
  override fun hashCode(): Int = version.hashCode()
  override fun toString(): String = rawVersion

  companion object {
    /** Null unless [text] is a semantic version such as 20.11.0 or 21.0.0-rc.1. */
    @JvmStatic
    fun parseFromText(text: String?): SemVer? = text?.let { t -> Version.tryParse(t).map { SemVer(t, it) }.orElse(null) }
  }
}
