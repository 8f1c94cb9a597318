/*
 * Exasol helper that overrides ScriptingHelper's object-kind sets for create-or-replace and
 * create-if-not-exists; the latter holds only schemas.
 */
package com.intellij.database.scripting

import com.intellij.database.model.ObjectKind

object ExasolScriptingHelper : ScriptingHelper() {
  override val supportsCreateOrReplace = setOf(
    ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.ROUTINE, ObjectKind.SCRIPT, ObjectKind.CONNECTION)

  override val supportsCreateIfNotExists = setOf(ObjectKind.SCHEMA)
}
