/*
 * The type of a keyof expression: its operand type and a flag.
 */
package com.intellij.lang.typescript.tsc.gen

/** `keyof type`. */
interface IndexType : InstantiableType {
  val type: Type
  val stringsOnly: Boolean
}
