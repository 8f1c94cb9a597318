/*
 * Holds a fixed set of scripting capabilities as plain values; as a data class it gets value-based
 * equality, hashing and copy.
 */
package com.intellij.database.scripting

import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability
import org.jetbrains.dekaf.util.Version

data class ScriptingCapabilitiesImpl(
  override val create: VersionedCapability<Boolean>,
  override val createVersion: Int,
  override val drop: VersionedCapability<Boolean>,
  override val rename: VersionedCapability<Boolean>,
  override val alterComment: VersionedCapability<Boolean>,
  override val edgeVersions: Iterable<Version>,
) : ScriptingCapabilities {
}
