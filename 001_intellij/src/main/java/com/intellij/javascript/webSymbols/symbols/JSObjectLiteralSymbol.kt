/*
 * Represents a JS object literal as a nameless web symbol of kind ObjectLiteral. Its type is
 * resolved from the expression through JSResolveUtil each time it is read.
 */
package com.intellij.javascript.webSymbols.symbols

import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil
import com.intellij.model.Pointer
import com.intellij.psi.createSmartPointer
import com.intellij.webSymbols.js.WebSymbolJsKind

internal class JSObjectLiteralSymbol(entity: JSObjectLiteralExpression)
  : JSWebSymbolSymbolBase<JSObjectLiteralExpression>(entity) {

  /**
   * Every object literal reports this same fixed name, so the name cannot tell two of these
   * symbols apart.
   */
  override val name: String
    get() = "<anonymous>"

  override val type: JSType?
    get() = JSResolveUtil.getElementJSType(source)

  override val jsKind: WebSymbolJsKind
    get() = WebSymbolJsKind.ObjectLiteral


  override fun createPointer(): Pointer<out JSObjectLiteralSymbol> =
    createSmartPointer(source).let { ptr ->
      Pointer {
        // Rebuilds the symbol only if the literal can still be restored from the smart pointer;
        // otherwise it gives null.
        ptr.dereference()?.let { JSObjectLiteralSymbol(it) }
      }
    }

}
