package com.intellij.database.model.properties

import com.intellij.database.model.DataType
import com.intellij.database.model.meta.BasicMetaType

/** The value types of model properties. */
object PropertyConverter {
  @JvmField val T_BOOLEAN: BasicMetaType<Boolean> = BasicMetaType.BOOLEAN

  /** A property's value as text: a data type by its specification, anything else as it prints. */
  @JvmStatic
  fun export(value: Any): String = if (value is DataType) value.specification else value.toString()

  /**
   * Commas inside values are not escaped: ["a,b"] and ["a","b"] both give "a,b"; an empty list
   * gives "".
   */
  @JvmStatic
  fun exportListOfString(values: List<String>): String = values.joinToString(",")

  /**
   * The text follows the set's iteration order.
   */
  @JvmStatic
  fun exportSetOfString(values: Set<String>): String = values.joinToString(",")
}
