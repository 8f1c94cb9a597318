/*
 * Maps a column mapping to a position looked up by its source column id.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.dbimport.editor.data.DetectedColumnsData
import com.intellij.database.dbimport.editor.data.MappingData

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap

internal class InsertOrderedIndexMapper(private val indices: Object2IntOpenHashMap<DetectedColumnsData.ColId>) : (MappingData.ColumnMapping) -> Int {
  /**
   * An unknown srcId yields the map's default return value, 0 unless the map was configured
   * otherwise.
   */
  override fun invoke(columnMapping: MappingData.ColumnMapping) = indices.getInt(columnMapping.srcId)
}
