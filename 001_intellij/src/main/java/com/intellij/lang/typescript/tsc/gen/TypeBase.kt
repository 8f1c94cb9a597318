package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

open class TypeBase(data: EnumMap<TypeObjectProperty, out Any?>) : TscObject<TypeObjectProperty>(data), Type {
  override val flags: Int
    get() = data[TypeObjectProperty.flags] as Int
  override val id: Int
    get() = data[TypeObjectProperty.id] as Int
  override val symbol: Symbol?
    get() = data[TypeObjectProperty.symbol] as Symbol?
  override val aliasSymbol: Symbol?
    get() = data[TypeObjectProperty.aliasSymbol] as Symbol?
  @Suppress("UNCHECKED_CAST")
  override val aliasTypeArguments: List<Type>?
    get() = data[TypeObjectProperty.aliasTypeArguments] as List<Type>?
}
