/*
 * Exposes union and intersection fields by reading the shared property map and casting on each
 * access, with nothing cached in this class. Non-nullable getters throw if their entry is absent
 * or has another type. The nullable ones return null when the entry is absent.
 */
package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

@Suppress("FunctionName", "RemoveExplicitTypeArguments", "ClassName")
open class UnionOrIntersectionTypeBase(data: EnumMap<TypeObjectProperty, Any>) : TypeBase(data), UnionOrIntersectionType {
  /**
   * Returns the stored list itself behind a read-only type, so changes made to it elsewhere show
   * through here.
   */
  override val types: List<Type>
    get() = data[TypeObjectProperty.types] as MutableList<Type>
  override val objectFlags: Int
    get() = data[TypeObjectProperty.objectFlags] as Int
  /**
   * Both property caches are optional and return null until an entry is stored under their key.
   */
  override val propertyCache: Map<String, Symbol>?
    get() = data[TypeObjectProperty.propertyCache] as MutableMap<String, Symbol>?
  override val propertyCacheWithoutObjectFunctionPropertyAugment: Map<String, Symbol>?
    get() = data[TypeObjectProperty.propertyCacheWithoutObjectFunctionPropertyAugment] as MutableMap<String, Symbol>?
  override val resolvedBaseConstraint: Type
    get() = data[TypeObjectProperty.resolvedBaseConstraint] as Type
  override val resolvedIndexType: IndexType
    get() = data[TypeObjectProperty.resolvedIndexType] as IndexType
  override val resolvedProperties: List<Symbol>?
    get() = data[TypeObjectProperty.resolvedProperties] as MutableList<Symbol>?
  override val resolvedStringIndexType: IndexType
    get() = data[TypeObjectProperty.resolvedStringIndexType] as IndexType
}
