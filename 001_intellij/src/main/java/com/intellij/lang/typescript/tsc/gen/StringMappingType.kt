package com.intellij.lang.typescript.tsc.gen

/** An intrinsic string mapping such as `Uppercase<type>`. */
interface StringMappingType : InstantiableType {
  /**
   * The mapped operand: in `Uppercase<T>`, type is T.
   */
  val type: Type
}
