package com.intellij.database.introspection

import com.intellij.database.Dbms

/** The connection reached a DBMS other than the one the data source names. */
class DbmsMismatchException(val expectedDbms: Dbms, val connectionDbms: Dbms)
  : Exception("The data source is ${expectedDbms.displayName}, the connection reached ${connectionDbms.displayName}")
