package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

open class SymbolBase(data: EnumMap<SymbolObjectProperty, out Any?>) : TscObject<SymbolObjectProperty>(data), Symbol {
  override val flags: Int
    get() = data[SymbolObjectProperty.flags] as Int
  override val id: Int
    get() = data[SymbolObjectProperty.id] as Int
  override val escapedName: String
    get() = data[SymbolObjectProperty.escapedName] as String
  @Suppress("UNCHECKED_CAST")
  override val declarations: List<Declaration>?
    get() = data[SymbolObjectProperty.declarations] as List<Declaration>?
}

class SymbolImpl(data: EnumMap<SymbolObjectProperty, Any>) : SymbolBase(data)

object SymbolObjectFactory : TscObjectFactory<SymbolObjectProperty>(SymbolObjectProperty::class) {
  override fun createObject(data: EnumMap<SymbolObjectProperty, Any>): TscObject<SymbolObjectProperty> = SymbolImpl(data)
}
