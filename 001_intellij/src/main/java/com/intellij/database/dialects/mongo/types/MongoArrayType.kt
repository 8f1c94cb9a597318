/*
 * Represents a MongoDB array type as a generic type wrapping one component type. The type class is
 * the shared array class, and the description and transformation are both derived from the wrapped
 * component.
 */
package com.intellij.database.dialects.mongo.types

import com.intellij.database.types.DasArrayType
import com.intellij.database.types.DasSimpleGenericType
import com.intellij.database.types.DasSimpleTypeClass
import com.intellij.database.types.DasType
import java.util.function.Function

/**
 * The type that represents MongoDB array.
 */
class MongoArrayType(componentType: DasType) : DasSimpleGenericType(componentType), DasArrayType {
  override fun getTypeClass(): DasSimpleTypeClass = TYPE_CLASS

  override fun getComponentType(): DasType = innerType

  /**
   * Produces the type class name followed by the component's description in parentheses.
   */
  override fun getDescription() = "${typeClass.name}(${innerType.description})"

  /**
   * Builds a new array around the transformed component and leaves this instance unchanged.
   */
  override fun transform(transformer: Function<DasType, DasType>): DasType = MongoArrayType(transformer.apply(componentType))

  companion object {
    /**
     * The type class of MongoDB array.
     */
    val TYPE_CLASS: DasSimpleTypeClass = DasSimpleTypeClass("array")
  }
}
