package com.intellij.database.dbimport

import com.intellij.database.Dbms
import com.intellij.database.util.Version

/** What importing into one DBMS can do. */
open class ImportManager(val dbms: Dbms, val version: Version?) {
  /**
   * Whether constraints and triggers can be turned off for the time of an import (MySQL's foreign key checks,
   * PostgreSQL's replication role).
   */
  open val isSupportFastMode: Boolean get() = dbms.isMysql || dbms.isPostgres

  companion object {
    @JvmStatic
    fun of(dbms: Dbms, version: Version?): ImportManager = ImportManager(dbms, version)
  }
}
