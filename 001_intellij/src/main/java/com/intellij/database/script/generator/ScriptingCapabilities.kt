package com.intellij.database.script.generator

import com.intellij.database.util.Version

/** What a producer can script, by server version. */
interface ScriptingCapabilities {
  /** Answers for a server version; null means the version is unknown. */
  fun interface VersionedCapability<out T> {
    /**
     * Implementations must also answer for null, the unknown version.
     */
    operator fun get(version: Version?): T
  }
}
