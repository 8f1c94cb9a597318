package com.intellij.database.script.generator.dml

import com.intellij.database.DbmsExtension
import com.intellij.database.datagrid.AutoValueDescriptor
import com.intellij.database.datagrid.mutating.ColumnQueryData
import com.intellij.database.model.DasObject
import com.intellij.database.model.DasTable
import com.intellij.database.model.ObjectKind
import com.intellij.database.remote.jdbc.TypedKey
import com.intellij.database.util.DdlBuilder
import com.intellij.database.util.Version

import java.io.Serializable

/**
 * DB-specific implementation part of SQL scripts generation for data editor (DML statements: insert, update, delete)
 */
interface DmlHelper {
  fun <OUT> generate(task: DmlTask<OUT>): OUT

  /** Does supports DEFAULT VALUES in INSERT statements */
  val supportsInsertDefaultValues: Boolean

  /** Is needed to have alias in DELETE statements */
  val needAliasInDeleteStatement: Boolean
  val needAliasInUpdateStatement: Boolean

  /**
   * Whether rows of this table carry a row id for the given server version; a null version means
   * it is not known.
   */
  fun hasRowId(table: DasTable, version: Version?): Boolean
  val hideRowId: Boolean

  /**
   * A null table asks about the source in general, as the editable check below also accepts.
   */
  fun supportsOffset(table: DasObject?): Boolean

  /**
   * @param table table whose kind is used to determine if it is editable or not if specified
   * @param dataProperties data properties of the loaded data; ignored by default
   */
  fun isEditableTable(table: DasObject?, dataProperties: Map<String, Serializable>) = isEditableTable(table?.kind)

  /**
   * A null kind is passed when no table is known, so implementations decide what that means.
   */
  fun isEditableTable(kind: ObjectKind?): Boolean

  fun appendPlaceholderForInsert(
    d: AutoValueDescriptor,
    table: DasObject,
    builder: DdlBuilder,
    forcePlaceholderForDefaults: Boolean
  )

  /**
   * Returns a Boolean so callers learn whether this helper wrote the placeholder itself.
   */
  fun appendPlaceholderForUpdate(
    data: ColumnQueryData,
    table: DasObject,
    builder: DdlBuilder
  ): Boolean

  companion object {
    /**
     * Helpers are looked up per database system through this extension point.
     */
    val EP: DbmsExtension<DmlHelper> = DbmsExtension<DmlHelper>("com.intellij.database.dmlHelper")

    /**
     * Keys for flags reported about fetched data, read by name across the remote JDBC boundary.
     */
    val COLUMNS_CHANGED_DURING_FETCH: TypedKey<Boolean> = TypedKey.create<Boolean>("COLUMNS_CHANGED_DURING_FETCH")

    val MULTIPLE_ROWS_WITH_THE_SAME_NUMBER: TypedKey<Boolean> = TypedKey.create<Boolean>("MULTIPLE_ROWS_WITH_THE_SAME_NUMBER")
  }
}
