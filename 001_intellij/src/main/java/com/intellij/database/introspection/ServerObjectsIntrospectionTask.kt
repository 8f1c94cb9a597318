package com.intellij.database.introspection

import com.intellij.database.util.ObjectPath

/** Introspects objects of the server itself (users, roles, ...), outside any database: all of them, or the named ones. */
class ServerObjectsIntrospectionTask(val objectPaths: Set<ObjectPath>?, val all: Boolean) : DefiniteIntrospectionTask("") {
  /**
   * "" as the database name, since these objects lie outside every database. Order 9 is the
   * highest shown. A null objectPaths counts as 0 objects.
   */
  override val taskTypeOrder: Byte get() = 9

  override fun toString(): String =
    if (all) "Introspect all server objects" else "Introspect ${objectPaths?.size ?: 0} server objects"
}
