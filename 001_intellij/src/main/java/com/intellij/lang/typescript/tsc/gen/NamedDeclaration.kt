/*
 * A declaration with a name that is typed as nullable Any.
 */
package com.intellij.lang.typescript.tsc.gen

interface NamedDeclaration : Declaration {
  val name: Any?
}
