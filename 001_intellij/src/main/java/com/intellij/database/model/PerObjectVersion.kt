package com.intellij.database.model

/**
 * The version of what an introspector reads of each kind of object; a model saved with an older version of a kind is read
 * again. A kind not listed is at version 1.
 */
open class PerObjectVersion(private val versions: Map<ObjectKind, Int> = emptyMap()) {
  /**
   * A kind absent from the map, or any kind with the default empty map, gives 1.
   */
  operator fun get(kind: ObjectKind): Int = versions[kind] ?: 1
}
