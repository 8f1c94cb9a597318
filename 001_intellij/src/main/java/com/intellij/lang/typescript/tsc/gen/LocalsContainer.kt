/*
 * A syntax tree node that holds a scope's locals, looked up by name.
 */
package com.intellij.lang.typescript.tsc.gen

interface LocalsContainer : Node {
  val _localsContainerBrand: Any
  val locals: MutableMap<String, Symbol>?
  val nextContainer: Any?
}
