package com.intellij.database.dialects.snowflake.model

import com.intellij.database.dialects.snowflake.model.properties.SFlakeRefreshMode
import com.intellij.database.dialects.snowflake.model.properties.SFlakeTableKind
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModIndex
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModSourceAware
import com.intellij.database.model.basic.BasicView
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.BasicTable

/** The Snowflake model as far as its generators read it; the Mod classes build it in memory. */
interface SFlakeModel : BasicModel

interface SFlakeSchema : BasicSchema {
  /** A transient schema makes its tables transient. */
  val isTransientSc: Boolean

  /** Days of time travel of the schema's tables, its own or else the account's. */
  fun getActualRetentionTime(): Int
}

interface SFlakeTable : BasicTable {
  val tableKind: SFlakeTableKind
  /**
   * Null when the parent is missing or is not a Snowflake schema.
   */
  override fun getSchema(): SFlakeSchema? = parent as? SFlakeSchema
  /**
   * Null when the table has no clustering.
   */
  val clusterBy: String?
  val stageFileFormat: String?
  val stageCopyOptions: String?
  val stageLocation: String?

  /** Days of time travel of the table, its own or else its schema's. */
  fun getActualRetentionTime(): Int
}

/** A table kept filled from its query, its lag behind the base tables at most the target lag. */
interface SFlakeDynamicTable : BasicView {
  /** "<n> seconds|minutes|hours|days", or "downstream". */
  val targetLag: String?
  val refreshMode: SFlakeRefreshMode
  /** The name of the warehouse that refreshes it. */
  val warehouseRefInfo: String?
  val clusterBy: String?
}

interface SFlakeIndex : BasicIndex {
  /** Columns stored in the index beside its key columns. */
  val includedColNames: List<String>
}

/**
 * The in-memory model that the Mod classes below belong to.
 */
class SFlakeModModel : BasicModModel(), SFlakeModel

class SFlakeModSchema(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SCHEMA, name, parent), SFlakeSchema {
  override var isTransientSc: Boolean = false
  /**
   * Null means not set on the schema, and then one day applies.
   */
  var retentionTime: Int? = null

  override fun getActualRetentionTime(): Int = retentionTime ?: DEFAULT_RETENTION_DAYS
}

class SFlakeModTable(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.TABLE, name, parent), SFlakeTable {
  /**
   * REGULAR unless set otherwise.
   */
  override var tableKind: SFlakeTableKind = SFlakeTableKind.REGULAR
  override var clusterBy: String? = null
  override var stageFileFormat: String? = null
  override var stageCopyOptions: String? = null
  override var stageLocation: String? = null
  /**
   * Null means not set on the table, and then the schema's value applies.
   */
  var retentionTime: Int? = null

  /**
   * The table's value first, then the schema's, then one day. A schema always gives a value, so
   * the last default applies only when there is no schema. Example: a table with no value in a
   * schema set to 7 gives 7.
   */
  override fun getActualRetentionTime(): Int = retentionTime ?: schema?.getActualRetentionTime() ?: DEFAULT_RETENTION_DAYS
}

/**
 * Keeps its query as its source text, as views do, but its kind is DYNAMIC_TABLE, not TABLE or
 * VIEW.
 */
class SFlakeModDynamicTable(name: String, parent: BasicModElement?, source: String?) :
  BasicModSourceAware(DYNAMIC_TABLE, name, parent, source), SFlakeDynamicTable {
  override var targetLag: String? = null
  /**
   * INCREMENTAL until set, not AUTO.
   */
  override var refreshMode: SFlakeRefreshMode = SFlakeRefreshMode.INCREMENTAL
  override var warehouseRefInfo: String? = null
  override var clusterBy: String? = null
}

/** Dynamic tables are a kind of their own: a dynamic table is dropped and altered as one. */
val DYNAMIC_TABLE: ObjectKind = ObjectKind.create("dynamic-table")

/**
 * Included columns are kept apart from the key columns passed to the base.
 */
class SFlakeModIndex(name: String, parent: BasicModElement?, colNames: List<String>, isUnique: Boolean) :
  BasicModIndex(name, parent, colNames, isUnique), SFlakeIndex {
  // Empty until set: an index has no included columns unless some are listed.
  override var includedColNames: List<String> = emptyList()
}

/** Snowflake keeps one day of time travel unless told otherwise. */
private const val DEFAULT_RETENTION_DAYS = 1
