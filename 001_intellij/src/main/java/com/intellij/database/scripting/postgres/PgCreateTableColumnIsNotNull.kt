/*
 * Function value that is true for table columns marked not null.
 */
package com.intellij.database.scripting.postgres

import com.intellij.database.model.postgres.PostgresTableColumn

internal object PgCreateTableColumnIsNotNull: (PostgresTableColumn) -> Boolean {
  override fun invoke(it: PostgresTableColumn) = it.isNotNull
}
