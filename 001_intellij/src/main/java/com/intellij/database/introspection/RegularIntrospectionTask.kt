/*
 * Describes introspection of chosen objects in one database by path; taskTypeOrder 8 runs it after
 * whole-schema tasks (7) and before server-object tasks (9).
 */
package com.intellij.database.introspection

import com.intellij.database.util.ObjectPath

/** Introspects the named objects of one database. */
class RegularIntrospectionTask(databaseName: String, val objectPaths: Collection<ObjectPath>) : DefiniteIntrospectionTask(databaseName) {
  override val taskTypeOrder: Byte get() = 8

  override fun toString(): String = buildString {
    append("Introspect ${objectPaths.size} objects of database $databaseDisplayName:")
    for (p in objectPaths) append("\n\t+ ").append(p)
  }
}
