/*
 * PostgreSQL helper: it inherits the base create-or-replace kinds and adds tables, indexes,
 * collations and external schemas as create-if-not-exists kinds.
 */
package com.intellij.database.scripting

import com.intellij.database.model.ObjectKind

object PostgresScriptingHelper : PgBaseScriptingHelper() {
  override val supportsCreateIfNotExists = setOf(ObjectKind.TABLE, ObjectKind.INDEX, ObjectKind.COLLATION,
                                                 ObjectKind.EXTERNAL_SCHEMA)
}
