package com.intellij.database.types

import com.intellij.database.model.DataType

/** The name of the type, without its size. */
val DasType.typeName: String get() = toDataType().typeName

/** A type known by its spelling only, not yet resolved against the types of the model. */
class DasUnresolvedTypeReference private constructor(private val dataType: DataType) : DasType {
  override fun toDataType(): DataType = dataType

  /**
   * Prints the whole specification, size included, while typeName gives the name alone.
   */
  override fun toString(): String = dataType.specification

  companion object {
    @JvmStatic
    fun of(dataType: DataType): DasUnresolvedTypeReference = DasUnresolvedTypeReference(dataType)
  }
}
