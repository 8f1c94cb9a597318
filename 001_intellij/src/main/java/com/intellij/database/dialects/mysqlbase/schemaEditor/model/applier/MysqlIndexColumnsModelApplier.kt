/*
 * Moves an index's column list between the model and the schema editor's collection state.
 * applyToState builds one MysqlIndexColumn per column name. applyToModel splits the edited list
 * back into names, descending names and prefix lengths.
 */
package com.intellij.database.dialects.mysqlbase.schemaEditor.model.applier

import com.intellij.database.dialects.mysqlbase.model.MysqlBaseIndex
import com.intellij.database.model.basic.BasicModIndex
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.mysql.MysqlModIndex
import com.intellij.database.schemaEditor.model.applier.DbModelApplier
import com.intellij.database.schemaEditor.model.state.DbCollectionItemsApplier
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState
import com.intellij.database.schemaEditor.ui.DbIndexColumnsEditor

/** The columns of a MySQL index as one list: each column's name, order and prefix length, read from the index and written back. */
class MysqlIndexColumnsModelApplier : DbModelApplier<MysqlBaseIndex, DbCollectionModelState<MysqlIndexColumnsModelApplier.MysqlIndexColumn>>,
                                     DbCollectionItemsApplier {
  /** A column of the index; a prefix length of -1 means the whole column. */
  class MysqlIndexColumn(override var columnName: String, override var isDescending: Boolean, var prefixLength: Int) : DbIndexColumnsEditor.Column {
    override fun equals(other: Any?): Boolean =
      other is MysqlIndexColumn && other.columnName == columnName && other.isDescending == isDescending && other.prefixLength == prefixLength

    /**
     * Hashes the name only, which stays consistent with equals because equal columns share a name.
     */
    override fun hashCode(): Int = columnName.hashCode()
  }

  override val modelInternalKey: BasicMetaId get() = MysqlBaseIndex.COL_NAMES

  override val itemClass: Class<*> get() = MysqlIndexColumn::class.java

  override fun applyToState(element: MysqlBaseIndex, state: DbCollectionModelState<MysqlIndexColumn>) {
    // A column is descending when its name is in reverseColNames, and a missing prefix length
    // reads as -1. E.g. names [a, b], reverse {b} and prefixes [10] give (a, ascending, 10) and
    // (b, descending, -1).
    val columns = element.colNames.mapIndexed { i, name -> MysqlIndexColumn(name, name in element.reverseColNames, element.prefixLengths.getOrElse(i) { -1 }) }
    // Needs the state to be attached to a model; the !! throws otherwise.
    state.setCollection(state.model!!.controller, columns)
  }

  /**
   * Names and the descending set are written only to a BasicModIndex, and prefix lengths only to a
   * MysqlModIndex. When every length is -1 an empty list is written, which the read side turns
   * back into -1s. E.g. [(a,-1),(b,10)] gives [-1, 10].
   */
  override fun applyToModel(state: DbCollectionModelState<MysqlIndexColumn>, element: MysqlBaseIndex) {
    val columns = state.collection
    (element as? BasicModIndex)?.let {
      it.colNames = columns.map { c -> c.columnName }
      it.reverseColNames = columns.filter { c -> c.isDescending }.map { c -> c.columnName }.toSet()
    }
    (element as? MysqlModIndex)?.prefixLengths = if (columns.all { it.prefixLength == -1 }) emptyList() else columns.map { it.prefixLength }
  }
}
