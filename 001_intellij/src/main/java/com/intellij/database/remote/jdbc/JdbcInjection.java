/*
 * Lets a serializable parameter value bind itself to a remote prepared statement at a given index,
 * with an optional driver helper.
 */
package com.intellij.database.remote.jdbc;

import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;
import com.intellij.database.remote.jdbc.impl.RemotePreparedStatementImpl;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/** A parameter value that binds itself to the statement. */
public interface JdbcInjection extends Serializable {
  void inject(int index, RemotePreparedStatementImpl statement, @Nullable JdbcHelperImpl helper) throws Exception;

  /**
   * Passes a null helper, so every implementation must cope with having none.
   */
  default void inject(int index, RemotePreparedStatementImpl statement) throws Exception {
    inject(index, statement, null);
  }
}
