/*
 * Fixes the symbol kind to "symbols" for JS web symbols that have a non-null source element.
 */
package com.intellij.javascript.webSymbols.symbols

import com.intellij.lang.javascript.psi.JSElement

abstract class JSWebSymbolSymbolBase<T : JSElement>(source: T) : JSWebSymbolBase<T>(source) {
  override val kind: String
    get() = "symbols"
}
