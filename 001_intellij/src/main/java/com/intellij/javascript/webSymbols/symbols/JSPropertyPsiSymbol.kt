/*
 * Wraps a JSProperty PSI element as a web symbol in the "properties" kind. Function properties are
 * methods and all other properties are plain properties.
 */
package com.intellij.javascript.webSymbols.symbols

import com.intellij.lang.javascript.psi.JSFunctionProperty
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.model.Pointer
import com.intellij.psi.createSmartPointer
import com.intellij.webSymbols.js.WebSymbolJsKind

class JSPropertyPsiSymbol(override val name: String,
                          jsProperty: JSProperty)
  : JSWebSymbolBase<JSProperty>(jsProperty) {

  override val kind: String
    get() = "properties"

  override val jsKind: WebSymbolJsKind
    get() = if (source is JSFunctionProperty) WebSymbolJsKind.Method else WebSymbolJsKind.Property

  override fun createPointer(): Pointer<JSPropertyPsiSymbol> {
    val ptr = createSmartPointer(source)
    // The given name is copied into a local, so the restored symbol keeps the name it was built
    // with rather than one read again from the PSI.
    val name = name
    return Pointer {
      ptr.dereference()?.let { JSPropertyPsiSymbol(name, it) }
    }
  }
}
