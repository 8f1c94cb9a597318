package com.intellij.database.dbimport.editor.data

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.database.model.meta.BasicMetaType

/** Where a source's rows go: the target table (in a schema of a data source) and which column takes which source column. */
class MappingData {
  /**
   * Each reference is null until picked.
   */
  var dataSource: Any? = null
  var schema: Any? = null
  var table: Any? = null
  /**
   * Empty: no target column takes a source column.
   */
  var columnMappings: List<ColumnMapping> = emptyList()
  /** The target table is named after the source while this is on. */
  var autoName: Boolean = true
  /**
   * Both options are off for a new mapping.
   */
  var disableConstraints: Boolean = false
  var dumpErrors: Boolean = false
  /**
   * Empty until a path is given.
   */
  var errorsPath: String = ""

  /** The source column [srcId] goes to the target column [tgtName]; [isAuto] while the editor made it. */
  data class ColumnMapping(val srcId: DetectedColumnsData.ColId, val tgtName: String, val format: String?, val isAuto: Boolean)

  companion object {
    @JvmField val KIND: ObjectKind = ObjectKind.create("mapping")
    @JvmField val DATA_SOURCE_REF: BasicMetaId = BasicMetaId("data_source")
    @JvmField val SCHEMA_REF: BasicMetaId = BasicMetaId("schema")
    @JvmField val TABLE_REF: BasicMetaId = BasicMetaId("table")
    /**
     * Typed by the element's list type, unlike the plain ids of this class.
     */
    @JvmField val COLUMN_MAPPINGS: BasicMetaPropertyId<List<ColumnMapping>> = propertyId("column_mappings")
    @JvmField val AUTO_NAME: BasicMetaId = BasicMetaId("auto_name")
    @JvmField val DISABLE_CONSTRAINTS: BasicMetaId = BasicMetaId("disable_constraints")
    @JvmField val DUMP_ERRORS: BasicMetaId = BasicMetaId("dump_errors")
    @JvmField val ERRORS_PATH: BasicMetaId = BasicMetaId("errors_path")

    /**
     * A mapping has no children; it sits under each source kind, so a meta is made for each.
     */
    @JvmField val META: ImportMetaFactory<MappingData> = ImportMetaFactory(KIND, { MappingData() }) {
      // The data source reference points at data source objects, and the schema and table at kinds
      // of the target model.
      listOf(reference(DATA_SOURCE_REF, DataSourceData.KIND, MappingData::dataSource) { d, v -> d.dataSource = v },
             reference(SCHEMA_REF, ObjectKind.SCHEMA, MappingData::schema) { d, v -> d.schema = v },
             reference(TABLE_REF, ObjectKind.TABLE, MappingData::table) { d, v -> d.table = v },
             property(COLUMN_MAPPINGS, BasicMetaType.LIST, MappingData::columnMappings) { d, v -> d.columnMappings = v },
             property(AUTO_NAME, BasicMetaType.BOOLEAN, MappingData::autoName) { d, v -> d.autoName = v },
             property(DISABLE_CONSTRAINTS, BasicMetaType.BOOLEAN, MappingData::disableConstraints) { d, v -> d.disableConstraints = v },
             property(DUMP_ERRORS, BasicMetaType.BOOLEAN, MappingData::dumpErrors) { d, v -> d.dumpErrors = v },
             property(ERRORS_PATH, BasicMetaType.TEXT, MappingData::errorsPath) { d, v -> d.errorsPath = v })
    }
  }
}
