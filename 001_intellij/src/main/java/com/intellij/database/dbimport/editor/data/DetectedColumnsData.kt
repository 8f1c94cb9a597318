package com.intellij.database.dbimport.editor.data

import com.intellij.database.model.meta.BasicMetaPropertyId

/** A source whose columns are detected from its data: a file's header, a table's or a query's columns. */
abstract class DetectedColumnsData {
  /**
   * Empty until columns are detected; each source kind exposes this list as [COLUMNS].
   */
  var columns: List<Column> = emptyList()

  /** Which source column a mapping takes: its position or name as the source gives it. */
  data class ColId(val value: String)

  /** A detected column: its id, its name, the type its values look like (null when not known). */
  data class Column(val id: ColId, val name: String, val type: String?)

  companion object {
    // One property id for the columns of every source kind.
    @JvmField val COLUMNS: BasicMetaPropertyId<List<Column>> = BasicMetaPropertyId("columns")
  }
}
