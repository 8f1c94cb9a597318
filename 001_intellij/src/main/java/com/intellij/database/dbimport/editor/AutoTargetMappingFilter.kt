/*
 * Predicate selecting automatic column mappings whose target already has an index.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.dbimport.editor.data.MappingData

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap

internal class AutoTargetMappingFilter(
  private val colIdxByTgt: Object2IntOpenHashMap<String>
) : (MappingData.ColumnMapping) -> Boolean {
  /**
   * Manual mappings fail regardless of their target name.
   */
  override fun invoke(it: MappingData.ColumnMapping) = it.isAuto && colIdxByTgt.containsKey(it.tgtName)
}
