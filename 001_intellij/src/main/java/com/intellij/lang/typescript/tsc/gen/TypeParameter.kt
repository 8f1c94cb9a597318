package com.intellij.lang.typescript.tsc.gen

/** A type parameter: `T extends constraint = default`. */
interface TypeParameter : InstantiableType {
  /**
   * In `T extends U = V`, constraint is U and default is V.
   */
  val constraint: Type?
  val default: Type?
  val target: TypeParameter?
  val mapper: Any?
  val isThisType: Boolean?
  val resolvedDefaultType: Type?
}
