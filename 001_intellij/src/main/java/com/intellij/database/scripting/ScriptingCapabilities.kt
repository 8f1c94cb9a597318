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
