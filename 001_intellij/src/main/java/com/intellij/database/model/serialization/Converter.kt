package com.intellij.database.model.serialization

import com.intellij.database.util.Version

/**
 * Upgrades a stored model that was written before the given serialization version.
 */
abstract class Converter(major: Int, minor: Int) {
  val version: Version = Version.of(major, minor)

  abstract fun convertMem(modelMem: ModelMem)
}
