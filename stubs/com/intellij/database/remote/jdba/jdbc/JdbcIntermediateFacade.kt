// Stand-in for the query library's (jdba, a dekaf fork) JDBC facades: a facade over a connection provider and a helper.
package com.intellij.database.remote.jdba.jdbc

import com.intellij.database.remote.jdbc.helpers.JdbcHelper

/** Hands out the JDBC connections a facade works on. */
interface JdbcConnectionProvider

abstract class JdbcIntermediateFacade(
  val connectionProvider: JdbcConnectionProvider,
  val exceptionRecognizer: Any,
  val helper: JdbcHelper,
)

abstract class UnknownDatabaseIntermediateFacade(ds: JdbcConnectionProvider, recognizer: Any, helper: JdbcHelper) :
  JdbcIntermediateFacade(ds, recognizer, helper)

object UnknownDatabaseExceptionRecognizer
