/*
 * Open base that the Postgres and Redshift helpers extend, naming views, materialized views, rules
 * and routines as create-or-replace kinds.
 */
package com.intellij.database.scripting

import com.intellij.database.model.ObjectKind

open class PgBaseScriptingHelper : ScriptingHelper() {
  override val supportsCreateOrReplace = setOf(ObjectKind.VIEW, ObjectKind.MAT_VIEW, ObjectKind.RULE, ObjectKind.ROUTINE)
}
