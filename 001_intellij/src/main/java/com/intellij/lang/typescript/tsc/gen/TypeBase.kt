package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

open class TypeBase(data: EnumMap<TypeObjectProperty, out Any?>) : TscObject<TypeObjectProperty>(data), Type {
  override val flags: Int
    get() = data[TypeObjectProperty.flags] as Int
  override val symbol: Symbol?
    get() = data[TypeObjectProperty.symbol] as Symbol?
}
