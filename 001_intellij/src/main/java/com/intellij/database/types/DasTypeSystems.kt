package com.intellij.database.types

import com.intellij.database.Dbms
import com.intellij.database.model.DataType

/** Turns the spelling of a type, as a server gives it, into a type of the model. */
interface DasTypeSystem {
  fun createDasType(dataType: DataType): DasType
}

object DasTypeSystems {
  /** Types known by their spelling, resolved against the model's own types later. */
  private val UNRESOLVED = object : DasTypeSystem {
    // Never fails on an unknown spelling: the type stays unresolved and keeps the spelling exactly
    // as the server gave it.
    override fun createDasType(dataType: DataType): DasType = DasUnresolvedTypeReference.of(dataType)
  }

  /** No DBMS here has types of its own beyond their spelling. */
  @JvmStatic
  fun getTypeSystem(dbms: Dbms): DasTypeSystem = UNRESOLVED
}
