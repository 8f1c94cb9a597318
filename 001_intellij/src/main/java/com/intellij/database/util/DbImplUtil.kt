package com.intellij.database.util

import com.intellij.database.Dbms
import com.intellij.database.dataSource.LocalDataSource
import java.rmi.ConnectException
import java.rmi.ConnectIOException
import java.rmi.NoSuchObjectException
import java.rmi.UnmarshalException

object DbImplUtil {
  /** The databases and schemas the data source introspects; empty, the introspector's default, without one. */
  @JvmStatic
  fun getIntrospectionScope(dataSource: LocalDataSource?): TreePattern = dataSource?.introspectionScope ?: TreePattern.EMPTY

  /** The DBMS whose SQL the data source speaks. */
  @JvmStatic
  fun getDatabaseDialect(dataSource: LocalDataSource): Dbms = dataSource.dbms

  /** Whether the error says the driver process is gone (its RMI objects can no longer be reached). */
  @JvmStatic
  fun isRemoteProcessDown(e: Throwable): Boolean = generateSequence(e) { it.cause }.any {
    it is ConnectException || it is ConnectIOException || it is NoSuchObjectException || it is UnmarshalException
  }
}
