package com.intellij.lang.typescript.tsc.gen

/** A named entity of the TypeScript compiler (a variable, a property, a class...), whose type the service can give. */
interface Symbol {
  val flags: Int
  val id: Int
  val escapedName: String
  val declarations: List<Declaration>?
}
