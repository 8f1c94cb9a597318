/*
 * Describes a query source for the editor: references to a data source object and a schema, the
 * query text, a use-cached flag and the detected columns, each exposed as a meta property, with
 * mappings as children.
 */
package com.intellij.database.dbimport.editor.data

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.meta.BasicMetaType

/** A query run against a data source (in the namespace [TARGET_REF] names) whose rows are imported. */
class DbQuerySourceData : DetectedColumnsData() {
  var dataSource: Any? = null
  /**
   * The TARGET_REF property ties this field to an object of schema kind.
   */
  var target: Any? = null
  var query: String = ""
  var useCached: Boolean = false

  companion object {
    @JvmField val KIND: ObjectKind = ObjectKind.create("query-source")
    @JvmField val DATA_SOURCE_REF: BasicMetaId = BasicMetaId("data_source")
    @JvmField val TARGET_REF: BasicMetaId = BasicMetaId("target")
    @JvmField val QUERY: BasicMetaId = BasicMetaId("query")
    /**
     * Reuses the table source's id, so both source kinds expose their use-cached flag under one
     * meta id.
     */
    @JvmField val USE_CACHED: BasicMetaId = DbTableSourceData.USE_CACHED

    @JvmField val META: ImportMetaFactory<DbQuerySourceData> = ImportMetaFactory(KIND, { DbQuerySourceData() }, { listOf(MappingData.META) }) {
      listOf(reference(DATA_SOURCE_REF, DataSourceData.KIND, DbQuerySourceData::dataSource) { d, v -> d.dataSource = v },
             reference(TARGET_REF, ObjectKind.SCHEMA, DbQuerySourceData::target) { d, v -> d.target = v },
             property(QUERY, BasicMetaType.TEXT, DbQuerySourceData::query) { d, v -> d.query = v },
             property(USE_CACHED, BasicMetaType.BOOLEAN, DbQuerySourceData::useCached) { d, v -> d.useCached = v },
             property(COLUMNS, BasicMetaType.LIST, DbQuerySourceData::columns) { d, v -> d.columns = v })
    }
  }
}
