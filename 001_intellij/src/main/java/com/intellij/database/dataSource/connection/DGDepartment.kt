package com.intellij.database.dataSource.connection

/** The kind of work a connection is taken for; each kind gets its own session of a data source. */
enum class DGDepartment {
  DATA_IMPORT,
  INTROSPECTION,
}
