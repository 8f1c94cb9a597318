/*
 * Joins a count and its unit, adding "s" unless the count is 1.
 */
package com.intellij.database.util.common

object NumberFun {
  /** E.g. "1 name", "3 names". */
  @JvmStatic
  fun toStringWithUnits(count: Int, unit: String): String = if (count == 1) "1 $unit" else "$count ${unit}s"
}
