/*
 * Generates a Snowflake create index statement. The column list comes first, then an indented
 * clause holding the on table part and any other clauses.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateIndex
import com.intellij.database.dialects.snowflake.model.SFlakeIndex

internal class SFlakeCreateIndex(context: ScriptingContext, element: SFlakeIndex) : CreateIndex<SFlakeIndex>(context, element) {
  override fun indexStatementTail() {
    columnList()
    sqlClause { indenting { onTableClause(); otherClauses() } }
  }

  override fun includeClause() {
    val includedColNames = element.includedColNames
    // No include clause is written when there are no included columns; otherwise each name is
    // passed through quote and joined with commas.
    if (includedColNames.isNotEmpty()) {
      sqlClause {
        this + "include (" - element.includedColNames.joined(", ") { +quote(it, true) } - ")"
      }
    }
  }
}
