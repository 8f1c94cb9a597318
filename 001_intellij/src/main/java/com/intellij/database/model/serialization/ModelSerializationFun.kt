package com.intellij.database.model.serialization

/**
 * Lookups here scan in stored order, so of duplicate names the first wins.
 */
object ModelSerializationFun {
  /** The first property with the given name, or null. */
  fun find(properties: List<ModelPropertyMem>, name: String): ModelPropertyMem? = properties.firstOrNull { it.name == name }
}
