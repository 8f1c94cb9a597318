package com.intellij.database.model.properties

import com.intellij.database.model.DataType

object DataTypeFactory {
  private val SIZED_TYPE = Regex("""^(.+?)\((\d+)(?:,\s*(\d+))?\)(.*)$""")

  /** A type as the server spells it: "numeric(10,2)", "int(11) unsigned", "timestamp(3) without time zone". */
  @JvmStatic
  fun of(spec: String): DataType {
    // Text without digits in parentheses, e.g. "text" or "varchar(max)", stays one whole name.
    val m = SIZED_TYPE.matchEntire(spec) ?: return DataType(spec)
    val (name, size, scale, suffix) = m.destructured
    // "numeric(10,2)" gives numeric, 10, 2 and no suffix; a missing scale becomes 0 and a blank
    // suffix null.
    return DataType(name, size.toInt(), if (scale.isEmpty()) 0 else scale.toInt(), suffix.trim().ifEmpty { null })
  }
}
