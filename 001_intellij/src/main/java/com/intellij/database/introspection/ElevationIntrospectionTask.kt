/*
 * Names an introspection of one database that carries a Level for each schema name.
 */
package com.intellij.database.introspection

import com.intellij.database.model.properties.Level

class ElevationIntrospectionTask(
  databaseName: String,
  @JvmField val schemas: Map<String, Level>,
) : DefiniteIntrospectionTask(databaseName) {
  override val taskTypeOrder: Byte
    get() = 11

  /**
   * Entries print as "name: level" joined by commas; an empty map prints "empty".
   */
  override fun toString() = "Elevation Introspection Task of database $databaseName for schemas: ${
    if (schemas.isNotEmpty()) schemas.entries.joinToString { "${it.key}: ${it.value}" } else "empty"
  }"
}
