/*
 * Base for the JDBC remote wrappers: it turns driver-produced return values and exceptions into
 * JDK or com.intellij classes before they go back to the caller. wrapIfNeeded handles values; the
 * exception methods rebuild SQLException chains and throw them as the checked types the remote
 * interfaces declare.
 */
package com.intellij.persistence.jdbc.impl;

import com.intellij.execution.rmi.RemoteObject;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Timestamp;
import java.util.Date;

import org.jetbrains.annotations.Nullable;

public class JdbcRemoteObject extends RemoteObject {
  public Object wrapIfNeeded(Object retVal) throws RemoteException {
    if (retVal == null) {
      return retVal;
    }
    if (retVal instanceof Clob) {
      return export2(RemoteClobImpl.wrap((Clob)retVal));
    }
    if (retVal instanceof Blob) {
      return export2(RemoteBlobImpl.wrap((Blob)retVal));
    }
    // For oracle.sql values, toJdbc() is tried by reflection and its result kept only when loaded
    // by the bootstrap loader (a JDK class); otherwise the value falls through.
    if (retVal.getClass().getName().startsWith("oracle.sql")) {
      try {
        Method method = retVal.getClass().getMethod("toJdbc");
        Object jdbcValue = method.invoke(retVal);
        if (jdbcValue != null && jdbcValue.getClass().getClassLoader() == null) {
          return jdbcValue;
        }
      }
      catch (Exception e) {
        e.getMessage();
      }
    }
    else {
      if (retVal instanceof Timestamp && retVal.getClass() != Timestamp.class) {
        return new Timestamp((((Timestamp)retVal)).getTime());
      }
      // The Timestamp exclusion is needed because Timestamp extends Date; without it, a plain
      // Timestamp would be cut down to a Date.
      if (retVal instanceof Date && !(retVal instanceof Timestamp) && retVal.getClass() != Date.class) {
        return new Date(((Date)retVal).getTime());
      }
    }
    // Other classes from a non-bootstrap loader outside com.intellij are sent as their toString()
    // text; JDK and com.intellij values pass unchanged.
    if (retVal.getClass().getClassLoader() != null && !retVal.getClass().getName().startsWith("com.intellij")) {
      return retVal.toString();
    }
    return retVal;
  }

  @Override
  public Throwable wrapException(Throwable t) {
    if (t instanceof SQLException) return wrapSqlException((SQLException)t);
    return super.wrapException(t);
  }

  @Nullable
  private SQLException wrapSqlException(SQLException t) {
    if (t == null) return null;
    SQLException result = new SQLException(t.getLocalizedMessage(), t.getSQLState(), t.getErrorCode());
    result.setNextException(wrapSqlException(t.getNextException()));
    result.setStackTrace(t.getStackTrace());
    return result;
  }

  public SQLWarning wrapSqlWarning(SQLWarning t) {
    if (t == null) return null;
    SQLWarning result = new SQLWarning(t.getLocalizedMessage(), t.getSQLState(), t.getErrorCode());
    result.setNextWarning(wrapSqlWarning(t.getNextWarning()));
    result.setStackTrace(t.getStackTrace());
    return result;
  }

  /**
   * Never returns normally: SQLException and runtime exceptions are thrown as they come back from
   * wrapException, anything else inside a RuntimeException.
   */
  public RuntimeException rethrowException(Throwable e) throws SQLException, RemoteException {
    e = wrapException(e);
    if (e instanceof SQLException) {
      throw (SQLException)e;
    }
    throw e instanceof RuntimeException ? (RuntimeException)e : new RuntimeException(e);
  }

  public RuntimeException rethrowRuntimeException(Throwable e) throws RemoteException {
    e = wrapException(e);
    throw e instanceof RuntimeException ? (RuntimeException)e : new RuntimeException(e);
  }
}
