package com.intellij.database.dialects.mysqlbase.model

import com.intellij.database.model.meta.BasicMetaId

import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.TrigEvent
import com.intellij.database.model.TrigTurn

import com.intellij.database.model.basic.BasicArgumentsOwner
import com.intellij.database.model.basic.BasicCheck
import com.intellij.database.model.basic.BasicConstraint
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicForeignKey
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicModArgument
import com.intellij.database.model.basic.BasicRoot
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTrigger
import com.intellij.database.model.families.ModNamingFamily
import com.intellij.database.model.families.ModPositioningNamingFamily
import com.intellij.database.model.properties.RoutineSqlAccess
import com.intellij.database.model.properties.references.BasicNameReference
import com.intellij.database.util.Casing

/** What MySQL and MariaDB models share: one database, the root, holding the schemas. */
interface MysqlBaseRoot : BasicRoot, BasicDatabase {
  override fun getSchemas(): ModNamingFamily<out MysqlBaseSchema>

  /**
   * Casing does not depend on the kind or the context: every object of the model uses the root's
   * default casing.
   */
  override fun getCasing(kind: ObjectKind, context: DasObject): Casing = defaultCasing
}

interface MysqlBaseSchema : BasicSchema {
  var collationRef: BasicNameReference?
  override var isCurrent: Boolean
}

interface MysqlBaseIndex : BasicIndex {
  /** The length of the prefix of each column the index takes, -1 for a whole column; empty when none has a prefix. */
  val prefixLengths: List<Int> get() = emptyList()

  companion object {
    // Keys of the index's properties. MysqlIndexColumnsModelApplier reports COL_NAMES as the one
    // key for the whole column list, covering names, order and prefixes alike.
    @JvmField val COL_NAMES: BasicMetaId = BasicMetaId("ColNames")
    @JvmField val REVERSE_COL_NAMES: BasicMetaId = BasicMetaId("ReverseColNames")
    @JvmField val PREFIX_LENGTHS: BasicMetaId = BasicMetaId("PrefixLengths")
  }
}

/** A column of a MySQL or MariaDB table. */
interface MysqlBaseTableColumn : BasicTableColumn {
  companion object {
    @JvmField val AUTO_INCREMENT: BasicMetaId = BasicMetaId("AutoIncrement")
  }
}
interface MysqlBaseConstraint : BasicConstraint
interface MysqlBaseForeignKey : MysqlBaseConstraint, BasicForeignKey
interface MysqlBaseCheck : MysqlBaseConstraint, BasicCheck
/** A trigger of MySQL or MariaDB: the account it runs as, when it fires and on which table. */
interface MysqlBaseTrigger : BasicTrigger {
  val definer: String?
  val events: Set<TrigEvent>
  val turn: TrigTurn
  /**
   * Null when the trigger's table is not known to the model.
   */
  val table: BasicTable?
}

interface MysqlBaseRoutine : BasicRoutine, BasicArgumentsOwner {
  override fun getArguments(): ModPositioningNamingFamily<out BasicModArgument>
  fun createOrGetReturnArgument(): BasicModArgument
  fun setComment(comment: String?)
  var definer: String?
  var isDeterministic: Boolean
  var isSecurityDefiner: Boolean
  var sqlAccess: RoutineSqlAccess
}

