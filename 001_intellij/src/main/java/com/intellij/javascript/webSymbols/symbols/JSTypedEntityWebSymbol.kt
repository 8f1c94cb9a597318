/*
 * Wraps a typed JS entity as a web symbol, naming it from the entity or "<anonymous>" and taking
 * its JS type directly. Interfaces, classes and other typed entities map to the Interface, Class
 * and Type kinds. A pointer rebuilds the symbol through a smart pointer to the entity.
 */
package com.intellij.javascript.webSymbols.symbols

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.ecma6.JSTypedEntity
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.model.Pointer
import com.intellij.psi.createSmartPointer
import com.intellij.webSymbols.js.WebSymbolJsKind

internal class JSTypedEntityWebSymbol(entity: JSTypedEntity)
  : JSWebSymbolSymbolBase<JSTypedEntity>(entity) {

  override val name: String
    get() = source.name ?: "<anonymous>"

  override val type: JSType
    get() = source.jsType

  /**
   * Branches are checked in order, so an entity that is both a TypeScriptInterface and a JSClass
   * is reported as Interface.
   */
  override val jsKind: WebSymbolJsKind
    get() = when (source) {
      is TypeScriptInterface -> WebSymbolJsKind.Interface
      is JSClass -> WebSymbolJsKind.Class
      else -> WebSymbolJsKind.Type
    }

  override fun createPointer(): Pointer<out JSTypedEntityWebSymbol> =
    createSmartPointer(source).let { sourcePtr ->
      Pointer {
        // Gives null if the entity can no longer be restored, so no symbol is built over a lost
        // element.
        sourcePtr.dereference()?.let { source -> JSTypedEntityWebSymbol(source) }
      }
    }

}
