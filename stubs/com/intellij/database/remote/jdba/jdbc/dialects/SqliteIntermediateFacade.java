// Stand-in for the query library's (jdba, a dekaf fork) SQLite facade.
package com.intellij.database.remote.jdba.jdbc.dialects;

import com.intellij.database.remote.jdba.jdbc.JdbcConnectionProvider;
import com.intellij.database.remote.jdba.jdbc.JdbcIntermediateFacade;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;

public class SqliteIntermediateFacade extends JdbcIntermediateFacade {
  public SqliteIntermediateFacade(JdbcConnectionProvider connectionProvider, Object exceptionRecognizer, JdbcHelper helper) {
    super(connectionProvider, exceptionRecognizer, helper);
  }
}
