package com.intellij.database.dialects.base.introspector

import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.properties.Level

/** A schema and the level of detail it is to be introspected at. */
data class SchemaLevel(val schema: BasicSchema, val level: Level) {
  /**
   * Reads as "<schema name>: <level>".
   */
  override fun toString(): String = "${schema.name}: $level"
}
