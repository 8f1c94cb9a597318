/*
 * Tests whether a column corresponds to a detected source column.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.dbimport.editor.data.DetectedColumnsData
import com.intellij.database.model.basic.BasicLikeColumn

internal class SourceColumnMatcher(private val srcColumn: DetectedColumnsData.Column) : (BasicLikeColumn) -> Boolean {
  /**
   * Matches on exact equality of the column name with the source column's id value.
   */
  override fun invoke(column: BasicLikeColumn) = (column.name == srcColumn.id.value)
}
