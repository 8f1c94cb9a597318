package com.intellij.database.scripting

import org.jetbrains.dekaf.util.Version

interface ScriptingCapabilities {
  val create: VersionedCapability<Boolean>
  val createVersion: Int
  val drop: VersionedCapability<Boolean>
  val rename: VersionedCapability<Boolean>
  val alterComment: VersionedCapability<Boolean>
  val edgeVersions: Iterable<Version>

  /**
   * Answers whether a capability holds for a given server version; null means the version is
   * unknown.
   */
  fun interface VersionedCapability<T> {
    operator fun get(v: Version?): T
  }
}

/** A capability the dialect has at every version. */
@JvmField
val SUPPORTED: ScriptingCapabilities.VersionedCapability<Boolean> = ScriptingCapabilities.VersionedCapability { true }

/** A capability the dialect has at no version. */
@JvmField
val UNSUPPORTED: ScriptingCapabilities.VersionedCapability<Boolean> = ScriptingCapabilities.VersionedCapability { false }

/** A capability the dialect has from the version on; an unknown version is taken to have it. */
class SupportedSince(private val version: Version) : ScriptingCapabilities.VersionedCapability<Boolean> {
  override fun get(v: Version?): Boolean = v == null || v.isOrGreater(version)
}
