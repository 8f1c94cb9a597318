package com.intellij.database.model

/**
 * A column or argument type as the server spells it: the type name with its size, scale and the
 * words after them, e.g. "int(10) unsigned".
 */
data class DataType(
  @JvmField val typeName: String,
  @JvmField val size: Int = NO_SIZE,
  @JvmField val scale: Int = 0,
  @JvmField val suffix: String? = null,
  @JvmField val schemaName: String? = null,
  @JvmField val custom: Boolean = false,
  @JvmField val sizeUnitExplicit: Boolean = false,
) {
  /**
   * precision and length are both size, so all three are -1 when there is no size.
   */
  @JvmField
  val precision: Int = size

  /** The length of a character type, the same number as its size. */
  @JvmField
  val length: Int = size

  /** The full spelling, e.g. "decimal(10,2)". */
  @JvmField
  val specification: String = buildString {
    // Schema s, decimal, size 10, scale 2, no suffix gives "s.decimal(10,2)". Size 10 with scale 0
    // gives "decimal(10)". Under NO_SIZE the scale is never shown.
    if (schemaName != null) append(schemaName).append('.')
    append(typeName)
    if (size != NO_SIZE) {
      append('(').append(size)
      if (scale != 0) append(',').append(scale)
      append(')')
    }
    // Size 10 with suffix "unsigned" gives "int(10) unsigned".
    if (!suffix.isNullOrEmpty()) append(' ').append(suffix)
  }

  override fun toString(): String = specification

  companion object {
    /**
     * Marks a type written without a size.
     */
    const val NO_SIZE: Int = -1

    /**
     * Spelled "unknown", with no size.
     */
    @JvmField
    val UNKNOWN: DataType = DataType("unknown")
  }
}
