/*
 * Reads the members every type has from its data map. Flags and id throw when absent; the symbol
 * and alias members read null.
 */
package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

open class TypeBase(data: EnumMap<TypeObjectProperty, out Any?>) : TscObject<TypeObjectProperty>(data), Type {
  override fun getFlags(): Int = data[TypeObjectProperty.flags] as Int
  override fun getId(): Int = data[TypeObjectProperty.id] as Int
  override fun getSymbol(): Symbol? = data[TypeObjectProperty.symbol] as Symbol?
  override fun getAliasSymbol(): Symbol? = data[TypeObjectProperty.aliasSymbol] as Symbol?
  @Suppress("UNCHECKED_CAST")
  override fun getAliasTypeArguments(): List<Type>? = data[TypeObjectProperty.aliasTypeArguments] as List<Type>?
}
