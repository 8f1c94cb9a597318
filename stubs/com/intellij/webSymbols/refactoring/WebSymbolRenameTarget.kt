// Stand-in for the Web Symbols framework's rename target of a symbol.
package com.intellij.webSymbols.refactoring

import com.intellij.webSymbols.WebSymbol

class WebSymbolRenameTarget private constructor(val symbol: WebSymbol) {
  companion object {
    @JvmStatic
    fun create(symbol: WebSymbol): WebSymbolRenameTarget = WebSymbolRenameTarget(symbol)
  }
}
