package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

/** The value of a bigint literal type: its magnitude as base-10 digits and its sign. */
interface PseudoBigInt {
  val negative: Boolean
  /**
   * The digits carry no sign: -12n is negative = true with base10Value "12".
   */
  val base10Value: String
}

/** Keys of a bigint value's data map. */
@Suppress("EnumEntryName")
enum class PseudoBigIntObjectProperty : TscObjectProperty {
  base10Value,
  negative;
}

/**
 * Both getters cast without a null check, so each property must be present in the data.
 */
class PseudoBigIntImpl(data: EnumMap<PseudoBigIntObjectProperty, Any>) : TscObject<PseudoBigIntObjectProperty>(data), PseudoBigInt {
  override val negative: Boolean
    get() = data[PseudoBigIntObjectProperty.negative] as Boolean
  override val base10Value: String
    get() = data[PseudoBigIntObjectProperty.base10Value] as String
}

object PseudoBigIntObjectFactory : TscObjectFactory<PseudoBigIntObjectProperty>(PseudoBigIntObjectProperty::class) {
  override fun createObject(data: EnumMap<PseudoBigIntObjectProperty, Any>): TscObject<PseudoBigIntObjectProperty> = PseudoBigIntImpl(data)
}
