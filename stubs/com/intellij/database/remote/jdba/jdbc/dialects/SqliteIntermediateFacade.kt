// Stand-in for the query library's (jdba, a dekaf fork) SQLite facade and exception recognizer.
package com.intellij.database.remote.jdba.jdbc.dialects

import com.intellij.database.remote.jdba.jdbc.JdbcConnectionProvider
import com.intellij.database.remote.jdba.jdbc.JdbcIntermediateFacade
import com.intellij.database.remote.jdbc.helpers.JdbcHelper

class SqliteIntermediateFacade(ds: JdbcConnectionProvider, recognizer: Any, helper: JdbcHelper) :
  JdbcIntermediateFacade(ds, recognizer, helper)

object SqliteExceptionRecognizer
