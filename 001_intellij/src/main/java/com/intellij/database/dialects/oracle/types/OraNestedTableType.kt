package com.intellij.database.dialects.oracle.types

import com.intellij.database.model.DataType
import com.intellij.database.types.DasType

/** An Oracle nested table: a collection of [elementType] values. */
class OraNestedTableType(val elementType: DasType) : DasType {
  /**
   * An element type spelled varchar2(30) gives "table of varchar2(30)".
   */
  override fun toDataType(): DataType = DataType("table of " + elementType.toDataType().specification)
}
