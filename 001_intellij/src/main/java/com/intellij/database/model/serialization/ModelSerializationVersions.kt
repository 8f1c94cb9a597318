package com.intellij.database.model.serialization

import com.intellij.database.util.Version

/** The versions of the stored model's form. */
object ModelSerializationVersions {
  /** The form written now: the version of the newest converter. A model stored in it needs no converter. */
  @JvmField
  val CURRENT_VERSION: Version = Version.of(4, 53)
}
