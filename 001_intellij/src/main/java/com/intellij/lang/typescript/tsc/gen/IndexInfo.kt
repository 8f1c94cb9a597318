package com.intellij.lang.typescript.tsc.gen

/** An index signature of a type: `[key: keyType]: type`. */
interface IndexInfo {
  val declaration: NamedDeclaration?
  val isReadonly: Boolean
  /**
   * In `[key: string]: number`, keyType is string and type is number.
   */
  val keyType: Type
  val type: Type
}
