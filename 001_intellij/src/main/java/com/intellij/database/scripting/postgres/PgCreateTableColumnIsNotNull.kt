package com.intellij.database.scripting.postgres

import com.intellij.database.model.postgres.PostgresTableColumn

internal object PostgresCreatingGeneratorPgCreateTableIsModifiedColumnFromAncestor2: (PostgresTableColumn) -> Boolean {
  /**
   * Selects columns whose not null flag is set.
   */
  override fun invoke(it: PostgresTableColumn) = it.isNotNull
}
