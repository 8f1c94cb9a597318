/*
 * Names the introspection of a whole database, identified by its name.
 */
package com.intellij.database.introspection

class DatabaseIntrospectionTask(databaseName: String) : DefiniteIntrospectionTask(databaseName) {
  override val taskTypeOrder: Byte
    get() = 6

  override fun toString(): String {
    return "Introspect database $databaseName"
  }
}
