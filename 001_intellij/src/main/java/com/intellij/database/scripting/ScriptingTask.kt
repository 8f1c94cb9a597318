package com.intellij.database.scripting

import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.delta.ElementDelta
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.exasol.ExasolModel
import com.intellij.database.model.h2.H2Model
import com.intellij.database.model.hsql.HsqlDB
import com.intellij.database.model.hsql.HsqlModel
import com.intellij.database.model.mssql.MsModel
import com.intellij.database.model.mysql.MysqlModel
import com.intellij.database.model.oracle.OraModel
import com.intellij.database.model.postgres.PostgresModel
import com.intellij.database.model.redshift.RedshiftModel
import com.intellij.database.model.sqlite.SqliteModel
import com.intellij.database.model.sybase.SybaseModel
import org.jetbrains.dekaf.Exasol
import org.jetbrains.dekaf.H2db
import org.jetbrains.dekaf.Mssql
import org.jetbrains.dekaf.Mysql
import org.jetbrains.dekaf.Oracle
import org.jetbrains.dekaf.Postgres
import org.jetbrains.dekaf.Rdbms
import com.intellij.database.model.db2.Db2
import com.intellij.database.model.db2.Db2Model
import com.intellij.database.model.derby.Derby
import com.intellij.database.model.derby.DerbyModel
import org.jetbrains.dekaf.Redshift
import org.jetbrains.dekaf.Sqlite
import org.jetbrains.dekaf.Sybase
import org.jetbrains.dekaf.jdbc.UnknownDatabase
import org.jetbrains.dekaf.util.Version

/**
 * What to generate: the category of script, its options and the model it is made from.
 */
/** The version is the server's; unknown, it is taken to be the newest. */
abstract class ScriptingTask(val category: ScriptCategory, val options: ScriptingOptions, val version: Version = NEWEST) {
  /**
   * May be null, in which case getRdbms yields the unknown product and the generic service is
   * used.
   */
  abstract val anyModel: BasicModel?
  open val anyCurrentDatabase: BasicDatabase? get() = null
  /**
   * Without a current database or schema, these are null.
   */
  open val anyCurrentSchema: BasicSchema? get() = null
}

/**
 * A script for some elements of one model, written from the given current database and schema.
 */
class ScriptingSingleModelTask(
  val model: BasicModel,
  val elements: List<BasicElement>,
  category: ScriptCategory,
  options: ScriptingOptions = ScriptingOptions(),
  private val currentDatabase: BasicDatabase? = null,
  private val currentSchema: BasicSchema? = null,
  version: Version = NEWEST,
) : ScriptingTask(category, options, version) {
  override val anyModel: BasicModel get() = model
  /**
   * Null unless given when the task was made.
   */
  override val anyCurrentDatabase: BasicDatabase? get() = currentDatabase
  override val anyCurrentSchema: BasicSchema? get() = currentSchema
}

/**
 * An ALTER script that turns the source model's elements into the target model's: one delta per
 * element that is created, removed or kept.
 */
class ScriptingAlterTask(
  val sourceModel: BasicModel,
  val targetModel: BasicModel,
  val correspondence: List<ElementDelta<*>>,
  options: ScriptingOptions = ScriptingOptions(),
  version: Version = NEWEST,
) : ScriptingTask(ScriptCategory.ALTER, options, version) {
  /**
   * The product, and so the scripting service, follow the target model.
   */
  override val anyModel: BasicModel get() = targetModel
}

/**
 * The highest version number, so a task made without a version ranks at least as new as any
 * version it is compared with.
 */
private val NEWEST = Version.of(Int.MAX_VALUE)

fun getAnyModel(task: ScriptingTask): BasicModel? = task.anyModel

fun getAnyCurrentDatabase(task: ScriptingTask): BasicDatabase? = task.anyCurrentDatabase

fun getAnyCurrentSchema(task: ScriptingTask): BasicSchema? = task.anyCurrentSchema

/** The product the task's model comes from. */
fun getRdbms(task: ScriptingTask): Rdbms = when (task.anyModel) {
  is H2Model -> H2db.RDBMS
  is SqliteModel -> Sqlite.RDBMS
  is PostgresModel -> Postgres.RDBMS
  is RedshiftModel -> Redshift.RDBMS
  is MysqlModel -> Mysql.RDBMS
  is OraModel -> Oracle.RDBMS
  is MsModel -> Mssql.RDBMS
  is SybaseModel -> Sybase.RDBMS
  is ExasolModel -> Exasol.RDBMS
  is HsqlModel -> HsqlDB.RDBMS
  is DerbyModel -> Derby.RDBMS
  is Db2Model -> Db2.RDBMS
  else -> UnknownDatabase.RDBMS
}
