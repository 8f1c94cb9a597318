/*
 * Keeps a file read by a loader script: its path, the loader and the detected columns. One factory
 * exposes them as meta fields, with mappings beneath.
 */
package com.intellij.database.dbimport.editor.data

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.meta.BasicMetaType

/** A file read by a loader script. */
class ScriptedSourceData : DetectedColumnsData() {
  var path: String = ""
  /**
   * Untyped, so it is exposed with BasicMetaType.ANY.
   */
  var loader: Any? = null

  companion object {
    @JvmField val KIND: ObjectKind = ObjectKind.create("scripted-source")
    @JvmField val LOADER: BasicMetaId = BasicMetaId("loader")

    @JvmField val META: ImportMetaFactory<ScriptedSourceData> = ImportMetaFactory(KIND, { ScriptedSourceData() }, { listOf(MappingData.META) }) {
      // Reuses CsvSourceData.PATH, so the path of both source kinds has one id.
      listOf(property(CsvSourceData.PATH, BasicMetaType.TEXT, ScriptedSourceData::path) { d, v -> d.path = v },
             property(LOADER, BasicMetaType.ANY, ScriptedSourceData::loader) { d, v -> d.loader = v },
             property(COLUMNS, BasicMetaType.LIST, ScriptedSourceData::columns) { d, v -> d.columns = v })
    }
  }
}
