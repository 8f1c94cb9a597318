/*
 * A two-argument callback that ignores its element and schema name, doing nothing.
 */
package com.intellij.database.dialects.mysqlbase.introspector

import com.intellij.database.model.basic.BasicElement

object ApplySchemasNamed : (BasicElement, Any?) -> Unit {
  override fun invoke(e: BasicElement, schemaName: Any?) = Unit
}
