/*
 * Wraps a JavaScript variable as a web symbol of the Variable JS kind, named "<anonymous>" when
 * the variable has no name.
 */
package com.intellij.javascript.webSymbols.symbols

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.model.Pointer
import com.intellij.psi.createSmartPointer
import com.intellij.webSymbols.js.WebSymbolJsKind

class JSVariableWebSymbol(variable: JSVariable) : JSWebSymbolSymbolBase<JSVariable>(variable) {

  override val name: String
    get() = source.name ?: "<anonymous>"

  override val type: JSType?
    get() = source.jsType

  override val jsKind: WebSymbolJsKind
    get() = WebSymbolJsKind.Variable

  /**
   * The smart pointer is created once, and each dereference builds a new wrapper around the
   * current variable, or gives null once that variable is gone.
   */
  override fun createPointer(): Pointer<out JSVariableWebSymbol> =
    source.createSmartPointer().let { Pointer { it.dereference()?.let(::JSVariableWebSymbol) } }

}
