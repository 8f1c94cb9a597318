package com.intellij.database.scripting.postgres

object PgCreateDefTypeEnumLabelQuoter: (String) -> String {
  /**
   * Wraps a label in single quotes, e.g. red becomes 'red'; a quote inside it is doubled.
   */
  override fun invoke(it: String): String = "'" + it.replace("'", "''") + "'"
}
