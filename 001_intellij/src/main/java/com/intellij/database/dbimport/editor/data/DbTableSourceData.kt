/*
 * Keeps what a database-table source needs: the data source, the table, a flag for using cached
 * data, and the detected columns. One ImportMetaFactory exposes these as meta fields on the
 * wrapping element, with mappings as the child kind.
 */
package com.intellij.database.dbimport.editor.data

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.meta.BasicMetaType

/** A table of a data source to copy from. */
class DbTableSourceData : DetectedColumnsData() {
  var dataSource: Any? = null
  var table: Any? = null
  var useCached: Boolean = false

  companion object {
    @JvmField val KIND: ObjectKind = ObjectKind.create("table-source")
    @JvmField val DATA_SOURCE_REF: BasicMetaId = BasicMetaId("data_source")
    @JvmField val TABLE_REF: BasicMetaId = BasicMetaId("table")
    @JvmField val USE_CACHED: BasicMetaId = BasicMetaId("use_cached")

    /**
     * The child list is passed as a lambda, so MappingData.META is read only when a meta is built,
     * not when this companion is initialized.
     */
    @JvmField val META: ImportMetaFactory<DbTableSourceData> = ImportMetaFactory(KIND, { DbTableSourceData() }, { listOf(MappingData.META) }) {
      // Each setter writes to the wrapped delegate. Columns use the shared COLUMNS id of
      // DetectedColumnsData.
      listOf(reference(DATA_SOURCE_REF, DataSourceData.KIND, DbTableSourceData::dataSource) { d, v -> d.dataSource = v },
             reference(TABLE_REF, ObjectKind.TABLE, DbTableSourceData::table) { d, v -> d.table = v },
             property(USE_CACHED, BasicMetaType.BOOLEAN, DbTableSourceData::useCached) { d, v -> d.useCached = v },
             property(COLUMNS, BasicMetaType.LIST, DbTableSourceData::columns) { d, v -> d.columns = v })
    }
  }
}
