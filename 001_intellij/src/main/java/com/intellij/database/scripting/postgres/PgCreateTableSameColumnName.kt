/*
 * Java predicate that matches any table column whose name equals the name of the column given at
 * construction.
 */
package com.intellij.database.scripting.postgres

import com.intellij.database.model.postgres.PostgresTableColumn

import java.util.function.Predicate

internal class PgCreateTableSameColumnName<T>(private val column: PostgresTableColumn): Predicate<PostgresTableColumn> {
  override fun test(it: PostgresTableColumn) = it.name == column.name
}
