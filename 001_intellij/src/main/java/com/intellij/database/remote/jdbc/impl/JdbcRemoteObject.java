package com.intellij.database.remote.jdbc.impl;

import com.intellij.execution.rmi.RemoteObject;

import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A remote object of the JDBC process. What a call throws reaches the IDE through the exception processor: driver
 * exceptions become plain JDK exceptions with the same text, since the IDE lacks the driver's classes.
 */
public class JdbcRemoteObject extends RemoteObject {
  private final JdbcExceptionProcessor myExceptionProcessor;

  public JdbcRemoteObject(@NotNull JdbcExceptionProcessor exceptionProcessor) {
    myExceptionProcessor = exceptionProcessor;
  }

  /** Always throws; the return type lets callers write {@code throw rethrowException(e)}. */
  public RuntimeException rethrowException(@NotNull Throwable e) throws SQLException {
    throw myExceptionProcessor.rethrowException(e);
  }

  public static class JdbcExceptionProcessor {
    public RuntimeException rethrowException(@NotNull Throwable e) throws SQLException {
      // SQLExceptions stay SQLExceptions, so the IDE can still catch them by type.
      if (e instanceof SQLException) throw wrapSqlException((SQLException)e);
      Throwable w = wrapThrowable(e);
      // Only SQLException is declared, so checked exceptions of other kinds travel wrapped in a
      // RuntimeException.
      throw w instanceof RuntimeException ? (RuntimeException)w : new RuntimeException(w);
    }

    @NotNull
    public SQLException wrapSqlException(@NotNull SQLException ex) {
      Throwable cause = ex.getCause();
      SQLException result = createSqlExceptionWrapper(ex, cause == null ? null : wrapThrowable(cause));
      SQLException next = ex.getNextException();
      // The next != cause check keeps an exception that is both cause and next from being wrapped
      // twice.
      if (next != null && next != cause) result.setNextException(wrapSqlException(next));
      return result;
    }

    @NotNull
    protected SQLException createSqlExceptionWrapper(@NotNull SQLException ex, @Nullable Throwable wCause) {
      SQLException result = new SQLException(ex.getMessage(), ex.getSQLState(), ex.getErrorCode(), wCause);
      result.setStackTrace(ex.getStackTrace());
      return result;
    }

    @NotNull
    private Throwable wrapThrowable(@NotNull Throwable t) {
      if (t instanceof SQLException) return wrapSqlException((SQLException)t);
      // A JDK class (bootstrap loader) with no cause can already be loaded by the IDE, so it is
      // sent as it is.
      if (t.getClass().getClassLoader() == null && t.getCause() == null) return t;
      Throwable cause = t.getCause();
      // Anything else becomes a RuntimeException whose message starts with the original class
      // name, and its cause is wrapped the same way.
      RuntimeException result = new RuntimeException(t.getClass().getName() + ": " + t.getMessage(), cause == null ? null : wrapThrowable(cause));
      result.setStackTrace(t.getStackTrace());
      return result;
    }
  }
}
