/*
 * Introspection task that asks which of the given object paths in one database are outdated; its
 * toString gives a header plus one tab-indented line per path.
 */
package com.intellij.database.introspection

import com.intellij.database.util.ObjectPath

class CheckUptodatenessIntrospectionTask(
  databaseName: String,
  val elementsToCheck: Collection<ObjectPath>,
) : DefiniteIntrospectionTask(databaseName) {
  override val taskTypeOrder: Byte get() = 13

  override fun toString(): String = buildString {
    append("Check ${elementsToCheck.size} elements of database $databaseDisplayName whether they're outdated:")
    for (e in elementsToCheck) {
      append("\n\t+ ").append(e.toString())
    }
  }
}
