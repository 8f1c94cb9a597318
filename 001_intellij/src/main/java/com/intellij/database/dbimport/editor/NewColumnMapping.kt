/*
 * Converts a database column into a new column mapping carrying its name.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.dbimport.editor.data.DetectedColumnsData
import com.intellij.database.dbimport.editor.data.MappingData
import com.intellij.database.model.basic.BasicLikeColumn

internal object NewColumnMapping : (BasicLikeColumn) -> MappingData.ColumnMapping {
  /**
   * Only the name varies between calls; the other arguments are constant.
   */
  override fun invoke(it: BasicLikeColumn) = MappingData.ColumnMapping(DetectedColumnsData.ColId(""), it.name, null, true)
}
