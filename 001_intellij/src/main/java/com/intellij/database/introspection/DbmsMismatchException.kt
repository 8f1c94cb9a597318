package com.intellij.database.introspection

import com.intellij.database.Dbms

/** The connection reached a DBMS other than the one the data source names. */
class DbmsMismatchException(val connectionDbms: Dbms, val expectedDbms: Dbms)
  : Exception("The data source is ${expectedDbms.displayName}, the connection reached ${connectionDbms.displayName}")
