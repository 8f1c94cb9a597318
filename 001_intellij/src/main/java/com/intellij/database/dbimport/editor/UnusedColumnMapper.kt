package com.intellij.database.dbimport.editor

import com.intellij.database.dbimport.editor.data.DetectedColumnsData
import com.intellij.database.dbimport.editor.data.MappingData
import com.intellij.database.schemaEditor.model.applier.DbNameModelApplier

// Maps a source column to a new mapping with a unique target name and reserves that name
internal class UnusedColumnMapper(private val occupiedNames: MutableSet<String>) : (DetectedColumnsData.Column) -> MappingData.ColumnMapping {
  override fun invoke(
    srcColumn: DetectedColumnsData.Column
  ): MappingData.ColumnMapping {
    // Each call adds the generated name to the set, so sources both named a map to a and then a
    // different generated name.
    return MappingData.ColumnMapping(srcColumn.id,
      DbNameModelApplier.generateUniqueName(srcColumn.name, occupiedNames).also { occupiedNames.add(it) },
      null,
      true)
  }

}
