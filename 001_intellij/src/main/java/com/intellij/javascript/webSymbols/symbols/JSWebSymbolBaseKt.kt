/*
 * Converts a JavaScript PSI element into a web symbol by checking its runtime type, and gives null
 * for any type not listed.
 */
package com.intellij.javascript.webSymbols.symbols

import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.ecma6.JSTypedEntity
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.webSymbols.WebSymbol

/**
 * The branches are tried in order, so an element that is of several listed types takes the first
 * matching branch.
 */
fun JSElement.asWebSymbol(): WebSymbol? =
  when (this) {
    is JSImplicitElement -> this.asWebSymbol()
    is JSProperty -> this.asWebSymbol()
    is JSVariable -> this.asWebSymbol()
    is JSTypedEntity -> this.asWebSymbol()
    is JSObjectLiteralExpression -> this.asWebSymbol()
    else -> null
  }
