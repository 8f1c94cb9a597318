// Stand-in for the query library's (jdba, a dekaf fork) JDBC facade: a connection provider, an exception recognizer and a helper.
package com.intellij.database.remote.jdba.jdbc;

import com.intellij.database.remote.jdbc.helpers.JdbcHelper;

public abstract class JdbcIntermediateFacade {
  protected final JdbcConnectionProvider myConnectionProvider;
  protected final Object myExceptionRecognizer;
  protected final JdbcHelper myHelper;

  protected JdbcIntermediateFacade(JdbcConnectionProvider connectionProvider, Object exceptionRecognizer, JdbcHelper helper) {
    myConnectionProvider = connectionProvider;
    myExceptionRecognizer = exceptionRecognizer;
    myHelper = helper;
  }
}
