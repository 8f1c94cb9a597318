// Stand-in for the query library's (jdba, a dekaf fork) facade of a database it has no dialect for.
package com.intellij.database.remote.jdba.jdbc;

import com.intellij.database.remote.jdbc.helpers.JdbcHelper;

public abstract class UnknownDatabaseIntermediateFacade extends JdbcIntermediateFacade {
  protected UnknownDatabaseIntermediateFacade(JdbcConnectionProvider connectionProvider, Object exceptionRecognizer, JdbcHelper helper) {
    super(connectionProvider, exceptionRecognizer, helper);
  }
}
