/*
 * Implements FreshableType over the shared data map; each access reads either variant from the
 * map, and yields null when the map has no entry for it.
 */
package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

open class FreshableTypeBase(data: EnumMap<TypeObjectProperty, out Any?>) : TypeBase(data), FreshableType {
  override val freshType: Type?
    get() = data[TypeObjectProperty.freshType] as Type?
  override val regularType: Type?
    get() = data[TypeObjectProperty.regularType] as Type?
}
