/*
 * Reads a symbol's members from its data map. SymbolImpl adds nothing, and SymbolObjectFactory
 * wraps each Symbol-kind map in one.
 */
package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

open class SymbolBase(data: EnumMap<SymbolObjectProperty, out Any?>) : TscObject<SymbolObjectProperty>(data), Symbol {
  /**
   * Flags, id and name are cast to non-null types, so each throws when its entry is absent.
   */
  override fun getFlags(): Int = data[SymbolObjectProperty.flags] as Int
  override fun getId(): Int = data[SymbolObjectProperty.id] as Int
  override fun getEscapedName(): String = data[SymbolObjectProperty.escapedName] as String
  @Suppress("UNCHECKED_CAST")
  override fun getDeclarations(): List<Declaration>? = data[SymbolObjectProperty.declarations] as List<Declaration>?
}

class SymbolImpl(data: EnumMap<SymbolObjectProperty, Any>) : SymbolBase(data)

object SymbolObjectFactory : TscObjectFactory<SymbolObjectProperty>(SymbolObjectProperty::class) {
  override fun createObject(data: EnumMap<SymbolObjectProperty, Any>): TscObject<SymbolObjectProperty> = SymbolImpl(data)
}
