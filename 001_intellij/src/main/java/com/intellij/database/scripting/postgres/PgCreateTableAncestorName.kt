/*
 * Maps an ancestor table to its name as the owning generator writes it for the current scope.
 */
package com.intellij.database.scripting.postgres

import com.intellij.database.model.postgres.PostgresTable

internal class PgCreateTableAncestorName(private val table: PostgresCreatingGenerator.PgCreateTable): (PostgresTable) -> String {
  override fun invoke(it: PostgresTable) = table.generator.currentScopeName(it)
}
