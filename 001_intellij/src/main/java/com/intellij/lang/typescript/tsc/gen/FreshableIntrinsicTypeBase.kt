/*
 * Adds intrinsicName and objectFlags to FreshableTypeBase by reading them from the inherited
 * property map; both casts are non-null, so a missing entry throws.
 */
package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

open class FreshableIntrinsicTypeBase(data: EnumMap<TypeObjectProperty, Any>) : FreshableTypeBase(data), FreshableIntrinsicType {
  override val intrinsicName: String
    get() {
      return data[TypeObjectProperty.intrinsicName] as String
    }
  override val objectFlags: Int
    get() {
      return data[TypeObjectProperty.objectFlags] as Int
    }
}
