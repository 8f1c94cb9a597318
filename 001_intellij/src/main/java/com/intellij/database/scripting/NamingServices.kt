/*
 * Picks the naming service for a database model. Most dialects map straight to a singleton chosen
 * by the model's type. For SQL Server and Sybase, the case sensitivity of the casing picks one of
 * two shared TsqlNamingService instances. The casing comes from the database if one of the
 * matching type is given, and otherwise from the model root's default. Any other model, or a null
 * one, gets a generic service chosen by the default plain case.
 */
package com.intellij.database.scripting

import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.db2.Db2Model
import com.intellij.database.model.derby.DerbyModel
import com.intellij.database.model.exasol.ExasolModel
import com.intellij.database.model.h2.H2Model
import com.intellij.database.model.hsql.HsqlModel
import com.intellij.database.model.mssql.MsDatabase
import com.intellij.database.model.mssql.MsModel
import com.intellij.database.model.mysql.MysqlModel
import com.intellij.database.model.oracle.OraModel
import com.intellij.database.model.postgres.PostgresModel
import com.intellij.database.model.redshift.RedshiftModel
import com.intellij.database.model.sqlite.SqliteModel
import com.intellij.database.model.sybase.SybaseDatabase
import com.intellij.database.model.sybase.SybaseModel
import com.intellij.database.scripting.db2.Db2NamingService
import com.intellij.database.scripting.derby.DerbyNamingService
import com.intellij.database.scripting.exasol.ExasolNamingService
import com.intellij.database.scripting.generic.GenericLowerCaseNamingService
import com.intellij.database.scripting.generic.GenericMixedCaseNamingService
import com.intellij.database.scripting.generic.GenericUpperCaseNamingService
import com.intellij.database.scripting.h2.H2NamingService
import com.intellij.database.scripting.hsql.HsqlNamingService
import com.intellij.database.scripting.mssql.TsqlNamingService
import com.intellij.database.scripting.mysql.MysqlNamingService
import com.intellij.database.scripting.oracle.OraNamingService
import com.intellij.database.scripting.postgres.PostgresNamingService
import com.intellij.database.scripting.redshift.RedshiftNamingService
import com.intellij.database.scripting.sqlite.SqliteNamingService
import com.intellij.database.util.Case
import com.intellij.database.util.Casing

object NamingServices {
  /**
   * The when checks the cases in order, so the first type that matches wins. A null model matches
   * no `is` case and falls through to else, where the missing default casing gives Case.UPPER.
   */
  fun getNamingService(model: BasicModel?, database: BasicDatabase?): AbstractNamingService = when (model) {
    is OraModel -> OraNamingService
    is PostgresModel -> PostgresNamingService
    is RedshiftModel -> RedshiftNamingService
    is MysqlModel -> MysqlNamingService
    is SqliteModel -> SqliteNamingService
    is ExasolModel -> ExasolNamingService
    is Db2Model -> Db2NamingService
    is DerbyModel -> DerbyNamingService
    is H2Model -> H2NamingService
    is HsqlModel -> HsqlNamingService

    is MsModel -> {
      // If database is null or belongs to another dialect, the safe cast yields null and the model
      // root's default casing is used.
      val casing: Casing = (database as? MsDatabase)?.casing ?: model.root.defaultCasing
      getTsqlNamingService(casing.plain.sensitive)
    }

    is SybaseModel -> {
      // Same fallback as for SQL Server: a non-Sybase or null database falls back to the root's
      // default casing.
      val casing: Casing = (database as? SybaseDatabase)?.casing ?: model.root.defaultCasing
      getTsqlNamingService(casing.plain.sensitive)
    }

    else -> getGenericNamingService(model?.root?.defaultCasing?.plain ?: Case.UPPER)
  }

  /**
   * The two instances are built once, and every SQL Server and Sybase lookup of the same
   * sensitivity gets the same one.
   */
  private val tsqlCS = TsqlNamingService(true)

  private val tsqlCI = TsqlNamingService(false)

  private fun getTsqlNamingService(cs: Boolean) = if (cs) tsqlCS else tsqlCI

  /**
   * Only LOWER and UPPER have their own services, and any other Case value gets the mixed-case
   * service.
   */
  private fun getGenericNamingService(c: Case): AbstractNamingService =
    when (c) {
      Case.LOWER -> GenericLowerCaseNamingService
      Case.UPPER -> GenericUpperCaseNamingService
      else -> GenericMixedCaseNamingService
    }
}
