package com.intellij.database.dialects.snowflake.model

import com.intellij.database.dialects.snowflake.model.properties.SFlakeTableKind
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModIndex
import com.intellij.database.model.basic.BasicModModel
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
  override val schema: SFlakeSchema? get() = parent as? SFlakeSchema
  val clusterBy: String?
  val stageFileFormat: String?
  val stageCopyOptions: String?
  val stageLocation: String?

  /** Days of time travel of the table, its own or else its schema's. */
  fun getActualRetentionTime(): Int
}

interface SFlakeIndex : BasicIndex {
  /** Columns stored in the index beside its key columns. */
  val includedColNames: List<String>
}

class SFlakeModModel : BasicModModel(), SFlakeModel

class SFlakeModSchema(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SCHEMA, name, parent), SFlakeSchema {
  override var isTransientSc: Boolean = false
  var retentionTime: Int? = null

  override fun getActualRetentionTime(): Int = retentionTime ?: DEFAULT_RETENTION_DAYS
}

class SFlakeModTable(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.TABLE, name, parent), SFlakeTable {
  override var tableKind: SFlakeTableKind = SFlakeTableKind.REGULAR
  override var clusterBy: String? = null
  override var stageFileFormat: String? = null
  override var stageCopyOptions: String? = null
  override var stageLocation: String? = null
  var retentionTime: Int? = null

  override fun getActualRetentionTime(): Int = retentionTime ?: schema?.getActualRetentionTime() ?: DEFAULT_RETENTION_DAYS
}

class SFlakeModIndex(name: String, parent: BasicModElement?, colNames: List<String>, isUnique: Boolean) :
  BasicModIndex(name, parent, colNames, isUnique), SFlakeIndex {
  override var includedColNames: List<String> = emptyList()
}

/** Snowflake keeps one day of time travel unless told otherwise. */
private const val DEFAULT_RETENTION_DAYS = 1
