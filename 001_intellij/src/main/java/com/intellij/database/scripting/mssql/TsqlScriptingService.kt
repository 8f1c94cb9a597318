/*
 * Shared base for T-SQL services: statements are separated by go on its own line, and database
 * names default to case-insensitive.
 */
package com.intellij.database.scripting.mssql

import com.intellij.database.scripting.AbstractScriptingService
import org.jetbrains.dekaf.Rdbms

abstract class TsqlScriptingService(rdbms: Rdbms) : AbstractScriptingService(rdbms) {
  override val statementDelimiterStr: String = "go"

  override val statementDelimiterOwnsLine: Boolean = true

  open fun areCurrentDatabaseNamesCaseSensitive(): Boolean {
    return false
  }
}
