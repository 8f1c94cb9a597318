package com.intellij.database.types

import com.intellij.database.model.DataType

/** The base of the type systems of the DBMSes: types from their spelling, and the type of what is not known. */
abstract class DasTypeSystemBase : DasTypeSystem {
  /**
   * Every spelling becomes an unresolved reference; a subclass may override this to resolve the
   * types it knows.
   */
  override fun createDasType(dataType: DataType): DasType = DasUnresolvedTypeReference.of(dataType)

  companion object {
    /** The type of an expression whose type is not known. */
    @JvmField
    val UNKNOWN: DasType = DasUnresolvedTypeReference.of(DataType.UNKNOWN)
  }
}

/** The type a wrapping type stands for; the types here wrap none, so a type is its own. */
fun DasType.unwrap(): DasType = this
