package com.intellij.database.util

import com.intellij.database.Dbms
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.dialects.postgresql.PostgresqlDialect
import com.intellij.sql.dialects.tsql.TsqlDialect

object DbSqlUtilCore {
  /** The SQL dialect of the data source's DBMS, the generic one for a DBMS without its own. */
  @JvmStatic
  fun getSqlDialect(dataSource: LocalDataSource): SqlLanguageDialect = getSqlDialect(dataSource.dbms)

  /** The SQL dialect of a DBMS, the generic one for a DBMS without its own. */
  @JvmStatic
  fun getSqlDialect(dbms: Dbms): SqlLanguageDialect {
    return when {
      // Checked in order, so a DBMS that reports both flags gets the Postgres dialect.
      dbms.isPostgres -> PostgresqlDialect.INSTANCE
      dbms.isTransactSql -> TsqlDialect.INSTANCE
      else -> SqlDialects.getGenericDialect()
    }
  }

  @JvmStatic
  fun getLanguage(dataSource: LocalDataSource): SqlLanguageDialect = getSqlDialect(dataSource)
}
