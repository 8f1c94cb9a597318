package com.intellij.database.dbimport

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dbimport.editor.data.MappingData
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.openapi.project.Project

/**
 * One import: the target table (one the import creates with [createScript], or one that stands), which source
 * column goes to which of its columns, and what to do with the rows the table refuses.
 */
class ImportInfo(val context: Context,
                 val type: Type,
                 val table: BasicLikeTable,
                 val columnMappings: List<MappingData.ColumnMapping>,
                 val createScript: List<String>,
                 val disableConstraints: Boolean,
                 val errorsPath: String?) {
  /** The project and the data source the rows go to. */
  class Context(val project: Project, val dataSource: LocalDataSource?)

  enum class Type {
    NEW_TABLE, EXISTING_TABLE;

    /**
     * The import runs createScript only when this is false.
     */
    fun tableExists(): Boolean = this == EXISTING_TABLE
  }
}
