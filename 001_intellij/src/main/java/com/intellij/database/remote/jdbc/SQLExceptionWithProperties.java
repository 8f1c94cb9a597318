package com.intellij.database.remote.jdbc;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Map;

/** A driver's SQLException copied for transport, with the properties its helper reads from it. */
public class SQLExceptionWithProperties extends SQLException {
  private final Map<String, Serializable> myProperties;

  public SQLExceptionWithProperties(SQLException ex, Throwable cause, Map<String, Serializable> properties) {
    // Carries over only the message, SQL state and vendor code; the next-exception chain of ex is
    // not copied.
    super(ex.getMessage(), ex.getSQLState(), ex.getErrorCode(), cause);
    myProperties = properties;
  }

  public Map<String, Serializable> getProperties() {
    return myProperties;
  }
}
