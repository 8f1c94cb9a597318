package com.intellij.database.console

import com.intellij.execution.console.ConsoleRootType

/** The consoles of data sources: the history of each under the data source's unique id, SQL files by default. */
class DbConsoleRootType private constructor() : ConsoleRootType("db", "Database Consoles") {
  override fun getDefaultFileExtension(): String = "sql"

  companion object {
    /**
     * The constructor is private, so this is the only instance and getInstance always returns it.
     */
    private val INSTANCE = DbConsoleRootType()

    @JvmStatic
    fun getInstance(): DbConsoleRootType = INSTANCE
  }
}
