/*
 * One class backs several type interfaces at once (index, indexed-access, string-mapping and
 * type-parameter types) by reading every property from the same TypeObjectProperty map on each
 * access. Which members carry values depends only on what the map was filled with; nullable
 * getters return null for absent keys, while stringsOnly and type use non-null casts and throw
 * when their entry is missing.
 */
package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

class InstantiableTypeImpl(data: EnumMap<TypeObjectProperty, Any>) : InstantiableTypeBase(data), IndexType, IndexedAccessType, InstantiableType, StringMappingType, TypeParameter {
  override val accessFlags: Any
    get() {
      return data[TypeObjectProperty.accessFlags] as Any
    }
  override val constraint: Type?
    get() {
      return data[TypeObjectProperty.constraint] as Type?
    }
  override val default: Type?
    get() {
      return data[TypeObjectProperty.default_] as Type?
    }
  override val indexType: Type?
    get() {
      return data[TypeObjectProperty.indexType] as Type?
    }
  override val isThisType: Boolean?
    get() {
      return data[TypeObjectProperty.isThisType] as Boolean?
    }
  /**
   * Returned with no cast, so whatever value is stored passes through unchanged.
   */
  override val mapper: Any?
    get() {
      return data[TypeObjectProperty.mapper]
    }
  override val objectType: Type?
    get() {
      return data[TypeObjectProperty.objectType] as Type?
    }
  override val resolvedDefaultType: Type?
    get() {
      return data[TypeObjectProperty.resolvedDefaultType] as Type?
    }
  override val simplifiedForReading: Type?
    get() {
      return data[TypeObjectProperty.simplifiedForReading] as Type?
    }
  override val simplifiedForWriting: Type?
    get() {
      return data[TypeObjectProperty.simplifiedForWriting] as Type?
    }
  override val stringsOnly: Boolean
    get() {
      return data[TypeObjectProperty.stringsOnly] as Boolean
    }
  /**
   * The symbol is exposed as a function rather than a property, but it reads the map the same way
   * as the getters.
   */
  override fun getSymbol(): Symbol? {
      return data[TypeObjectProperty.symbol] as Symbol?
    }
  override val target: TypeParameter?
    get() {
      return data[TypeObjectProperty.target] as TypeParameter?
    }
  override val type: Type
    get() {
      return data[TypeObjectProperty.type] as Type
    }
}
