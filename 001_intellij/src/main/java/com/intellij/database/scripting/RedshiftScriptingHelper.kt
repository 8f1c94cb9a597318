/*
 * Redshift helper that allows create-if-not-exists only for tables.
 */
package com.intellij.database.scripting

import com.intellij.database.model.ObjectKind

object RedshiftScriptingHelper : PgBaseScriptingHelper() {
  override val supportsCreateIfNotExists = setOf(ObjectKind.TABLE)
}
