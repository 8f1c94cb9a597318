/*
 * A syntax tree node that declares something, marked by a brand member.
 */
package com.intellij.lang.typescript.tsc.gen

interface Declaration : Node {
  val _declarationBrand: Any
}
