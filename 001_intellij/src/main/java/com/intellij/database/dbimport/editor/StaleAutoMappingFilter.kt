/*
 * Predicate flagging automatic mappings whose source id is absent from the detected source
 * columns.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.dbimport.editor.data.DetectedColumnsData
import com.intellij.database.dbimport.editor.data.MappingData

import java.util.LinkedHashMap

internal class StaleAutoMappingFilter(
  private val srcById: LinkedHashMap<DetectedColumnsData.ColId, DetectedColumnsData.Column>
) : (MappingData.ColumnMapping) -> Boolean {
  /**
   * Manual mappings are never reported, even if their source vanished.
   */
  override fun invoke(it: MappingData.ColumnMapping) = it.isAuto && srcById[it.srcId] == null
}
