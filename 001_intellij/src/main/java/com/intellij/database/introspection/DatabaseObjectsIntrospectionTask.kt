/*
 * Names the introspection of auxiliary objects in one database, either all of them or only the
 * listed paths.
 */
package com.intellij.database.introspection

import com.intellij.database.util.ObjectPath

class DatabaseObjectsIntrospectionTask(
  databaseName: String,
  val objectPaths: Set<ObjectPath>?,
  val all: Boolean,
) : DefiniteIntrospectionTask(databaseName) {
  override val taskTypeOrder: Byte
    get() = 10

  override fun toString(): String {
    return when {
      // When all is true, objectPaths is not used.
      all -> "Introspect all auxiliary database objects in database $databaseName"
      else -> buildString {
        // A null set counts as 0. joinTo keeps its default ", " separator, so each path after the
        // first starts with ", " followed by a newline.
        append("Introspect ${objectPaths?.size ?: 0} auxiliary database objects in database $databaseName:")
        objectPaths?.joinTo(this) { "\n\t+ $it" }
      }
    }
  }
}
