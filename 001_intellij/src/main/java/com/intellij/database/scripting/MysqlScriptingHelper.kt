/*
 * MySQL helper with default display sizes per type, a NULL marker that is always explicit, and a
 * default-size test that treats unsigned integer types as one digit shorter.
 */
package com.intellij.database.scripting

import com.intellij.database.model.DataType
import com.intellij.database.model.basic.BasicLikeColumn

object MysqlScriptingHelper : ScriptingHelper() {

  override val defaultPrimitiveSizes: Map<String, SizeAndScale> = mapOf(
    "char" to SizeAndScale(1),
    "boolean" to SizeAndScale(1),
    "bit" to SizeAndScale(1),
    "tinyint" to SizeAndScale(4),
    "smallint" to SizeAndScale(5),
    "mediumint" to SizeAndScale(9),
    "int" to SizeAndScale(11),
    "bigint" to SizeAndScale(20),
    "decimal" to SizeAndScale(10),
    "year" to SizeAndScale(4)
  )

  private val influencedByUnsigned = setOf("tinyint", "smallint", "mediumint", "int")
  /**
   * Returns true for every column, including a null one.
   */
  override fun isNullExplicit(column: BasicLikeColumn?) = true
  override fun isDefaultSize(d: DataType): Boolean =
    if (d.suffix != null && d.suffix.contains("unsigned") && d.typeName in influencedByUnsigned) {
      val defaults = defaultPrimitiveSizes[d.typeName]
      // The defaults include a sign digit that unsigned values lack, so size + 1 is compared; for
      // example, int(10) unsigned gives 10 + 1 = 11, which matches int's default of 11, as long as
      // the scales also match.
      defaults != null && d.size + 1 == defaults.size && d.scale == defaults.scale
    }
    else super.isDefaultSize(d)
}
