package com.intellij.database.scripting

import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.BasicSchemaObject
import org.jetbrains.dekaf.Exasol
import org.jetbrains.dekaf.H2db
import org.jetbrains.dekaf.Mssql
import org.jetbrains.dekaf.Mysql
import org.jetbrains.dekaf.Oracle
import org.jetbrains.dekaf.Postgres
import org.jetbrains.dekaf.Rdbms
import org.jetbrains.dekaf.Redshift

/**
 * Scale defaults to 0, so an entry given only a size matches types of scale 0.
 */
data class SizeAndScale(val size: Int, val scale: Int = 0)

/**
 * What the generators of one dialect need to know beyond naming: type spellings, which kinds allow
 * CREATE OR REPLACE or CREATE IF NOT EXISTS, how objects are qualified and in which order they go.
 */
abstract class ScriptingHelper {
  /** Sizes that the dialect gives a type when none is written. */
  open val defaultPrimitiveSizes: Map<String, SizeAndScale> = emptyMap()

  /**
   * The base helper lists no kinds; dialects add the kinds they accept.
   */
  open val supportsCreateOrReplace: Set<ObjectKind> = emptySet()

  open val supportsCreateIfNotExists: Set<ObjectKind> = emptySet()

  /**
   * The base helper never writes NULL explicitly.
   */
  open fun isNullExplicit(column: BasicLikeColumn?): Boolean = false

  /**
   * E.g. with "number" mapped to SizeAndScale(10), number of size 10 and scale 0 is default; size
   * 10 with scale 2 is not.
   */
  open fun isDefaultSize(d: DataType): Boolean {
    // Type names absent from the map never count as default; the lookup is by exact typeName.
    val defaults = defaultPrimitiveSizes[d.typeName] ?: return false
    return d.size == defaults.size && d.scale == defaults.scale
  }

  /** The type as written in a script; a type of its default size is written without the size. */
  open fun script(d: DataType, options: ScriptingOptions): String =
    if (d.size != DataType.NO_SIZE && isDefaultSize(d)) d.copy(size = DataType.NO_SIZE, scale = 0).specification else d.specification

  /**
   * The element whose name goes before this one's: the schema of an object that lives in the
   * schema's namespace, the table of a column; other objects, such as the indexes of some dialects, have none.
   */
  open fun qualifier(element: BasicElement): BasicElement? = when (element) {
    is BasicSchemaObject -> generateSequence(element.parent) { it.parent }.firstOrNull { it is BasicSchema }
    is com.intellij.database.model.basic.BasicLikeColumn -> element.likeTable
    else -> null
  }

  /**
   * Independent objects are created in this order: by kind (schemas, tables, views, sequences and
   * routines before the parts of tables), then by path.
   */
  open fun getObjectPreliminaryOrder(element: BasicElement): String =
    "%03d %s".format(element.kind.order, com.intellij.database.util.BasicPaths.of(element).displayName)

  companion object {
    // Products not listed here, such as Sybase or Sqlite, get GenericScriptingHelper, even those
    // with their own scripting service.
    @JvmStatic
    fun get(rdbms: Rdbms): ScriptingHelper = when (rdbms) {
      H2db.RDBMS -> H2ScriptingHelper
      Mysql.RDBMS -> MysqlScriptingHelper
      Postgres.RDBMS -> PostgresScriptingHelper
      Redshift.RDBMS -> RedshiftScriptingHelper
      Oracle.RDBMS -> OraScriptingHelper
      Exasol.RDBMS -> ExasolScriptingHelper
      Mssql.RDBMS -> MsScriptingHelper
      else -> GenericScriptingHelper
    }
  }
}

/** Shared by the Transact-SQL dialects. */
open class TransactScriptingHelper : ScriptingHelper()
