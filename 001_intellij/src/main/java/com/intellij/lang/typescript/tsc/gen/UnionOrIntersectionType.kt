package com.intellij.lang.typescript.tsc.gen

/** `A | B` or `A & B`: its member [types] and the properties resolved on them. */
interface UnionOrIntersectionType : Type {
  /**
   * The member types: `A | B` gives [A, B].
   */
  val types: List<Type>
  val objectFlags: Int
  val propertyCache: Map<String, Symbol>?
  val propertyCacheWithoutObjectFunctionPropertyAugment: Map<String, Symbol>?
  val resolvedBaseConstraint: Type
  val resolvedIndexType: IndexType
  val resolvedProperties: List<Symbol>?
  val resolvedStringIndexType: IndexType
}
