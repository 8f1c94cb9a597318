package com.intellij.database.console

import com.intellij.database.dataSource.LocalDataSource
import java.sql.SQLException

object JdbcEngineUtils {
  /** A warning the driver gave a run. */
  class EngineWarningExceptionInfo(val message: String)

  /** The error as a run prints it: the SQL state and vendor code of a database error, then its message. */
  @JvmStatic
  fun getErrorInfo(e: Throwable, dataSource: LocalDataSource): String {
    /**
     * The first SQLException anywhere in the cause chain; without one, the data source's name
     * prefixes the message.
     */
    val sql = generateSequence(e) { it.cause }.filterIsInstance<SQLException>().firstOrNull()
                ?: return "[${dataSource.name}] ${e.message ?: e}"
    /**
     * A null SQL state prints as empty brackets, e.g. "[][0] message".
     */
    return "[${sql.sqlState ?: ""}][${sql.errorCode}] ${sql.message}"
  }
}
