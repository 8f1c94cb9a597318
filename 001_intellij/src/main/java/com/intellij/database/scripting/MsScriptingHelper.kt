/*
 * SQL Server helper: an MsIndex is qualified by its likeTable, and every other element by the
 * inherited TransactScriptingHelper rule.
 */
package com.intellij.database.scripting

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.mssql.MsIndex

object MsScriptingHelper : TransactScriptingHelper() {
  override fun qualifier(element: BasicElement): BasicElement? =
    if (element is MsIndex) element.likeTable else super.qualifier(element)
}
