/*
 * H2 helper that supplies a default size, and for the timestamp types a scale, for each primitive
 * type name, with Integer.MAX_VALUE as the size for BLOB and CLOB.
 */
package com.intellij.database.scripting

object H2ScriptingHelper : ScriptingHelper() {
  /**
   * The keys are uppercase and Kotlin map lookups are case-sensitive, so a type name such as
   * "integer" finds no entry here.
   */
  override val defaultPrimitiveSizes: Map<String, SizeAndScale> =
    mapOf("BOOLEAN" to SizeAndScale(1),
          "TINYINT" to SizeAndScale(3),
          "SMALLINT" to SizeAndScale(5),
          "INTEGER" to SizeAndScale(10),
          "BIGINT" to SizeAndScale(19),
          "REAL" to SizeAndScale(7),
          "DOUBLE" to SizeAndScale(17),
          "DATE" to SizeAndScale(8),
          "TIME" to SizeAndScale(6),
          "TIMESTAMP" to SizeAndScale(23, 10),
          "TIMESTAMP WITH TIMEZONE" to SizeAndScale(30, 10),
          "BLOB" to SizeAndScale(Integer.MAX_VALUE),
          "CLOB" to SizeAndScale(Integer.MAX_VALUE)
    )
}
