/*
 * Extension that wraps an implicit JS element in a JSImplicitElementSymbol.
 */
package com.intellij.javascript.webSymbols.symbols

import com.intellij.lang.javascript.psi.stubs.JSImplicitElement

fun JSImplicitElement.asWebSymbol(): JSImplicitElementSymbol =
  JSImplicitElementSymbol(this)
