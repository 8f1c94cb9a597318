package com.intellij.database.dataSource.connection

/** Who a connection is taken for. */
interface ConnectionRequestor {
  /** A connection taken for no one in particular, such as the data source editor's look at the server. */
  class Anonymous : ConnectionRequestor
}
