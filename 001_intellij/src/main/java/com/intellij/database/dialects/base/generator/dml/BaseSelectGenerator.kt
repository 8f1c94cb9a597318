/*
 * Builds the text in a fresh builder on each call. A subclass turns LIMIT off by overriding
 * isLimitSupported, while OFFSET is asked of the helper for each table.
 */
package com.intellij.database.dialects.base.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.BaseDmlHelper
import com.intellij.database.script.generator.dml.SelectTask
import com.intellij.database.util.DdlBuilder

/** Writes SELECT * FROM name, with LIMIT and OFFSET where the product has them. */
open class BaseSelectGenerator(val task: SelectTask, val dbms: Dbms, val helper: BaseDmlHelper) {
  open fun isLimitSupported(): Boolean = true

  fun generate(): String {
    val builder = DdlBuilder()
    builder.keyword("SELECT").space().symbol("*").space().keyword("FROM").space().identifier(task.table.name)
    if (task.limit != null && isLimitSupported()) builder.space().keyword("LIMIT").space().plain(task.limit.toString())
    // An offset of zero writes no OFFSET, and OFFSET is still written when LIMIT was left out.
    if (task.offset > 0 && helper.supportsOffset(task.table)) builder.space().keyword("OFFSET").space().plain(task.offset.toString())
    return builder.statement
  }
}
