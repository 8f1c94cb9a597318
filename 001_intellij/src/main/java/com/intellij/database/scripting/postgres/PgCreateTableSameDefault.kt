/*
 * Function that matches columns whose default expression equals the given column's, where two null
 * defaults also count as equal.
 */
package com.intellij.database.scripting.postgres

import com.intellij.database.model.postgres.PostgresTableColumn

internal class PgCreateTableSameDefault(private val element: PostgresTableColumn): (PostgresTableColumn) -> Boolean {
  override fun invoke(it: PostgresTableColumn) = element.defaultExpression == it.defaultExpression
}
