/*
 * Wraps a JS implicit element as a web symbol, reading its name and JS type from the element on
 * each access. It counts as a property when the element's context is a JSProperty, and as a
 * variable otherwise. Documentation starts from the base result, and pointers rebuild the symbol
 * from a smart pointer to the element.
 */
package com.intellij.javascript.webSymbols.symbols

import com.intellij.javascript.webSymbols.renderJsTypeForDocs
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.model.Pointer
import com.intellij.psi.PsiElement
import com.intellij.psi.createSmartPointer
import com.intellij.webSymbols.documentation.WebSymbolDocumentation
import com.intellij.webSymbols.js.WebSymbolJsKind

class JSImplicitElementSymbol(element: JSImplicitElement)
  : JSWebSymbolSymbolBase<JSImplicitElement>(element) {

  override val name: String
    get() = source.name

  override val type: JSType?
    get() = source.jsType

  override val jsKind: WebSymbolJsKind
    get() = if (source.context is JSProperty) WebSymbolJsKind.Property else WebSymbolJsKind.Variable

  override fun createDocumentation(location: PsiElement?): WebSymbolDocumentation? {
    return super.createDocumentation(location)
      ?.let {
        // If renderJsTypeForDocs gives null, the definition from the base documentation is kept.
        // If the base gives null documentation, the whole result is null.
        it.withDefinition(renderJsTypeForDocs(name, location, null)
                          ?: it.definition)
      }
  }

  override fun createPointer(): Pointer<out JSImplicitElementSymbol> =
    createSmartPointer(source).let { sourcePtr ->
      Pointer {
        // The pointer gives null once the element can no longer be restored, so callers get no
        // symbol instead of a stale one.
        sourcePtr.dereference()?.let { source -> JSImplicitElementSymbol(source) }
      }
    }
}
