// Stand-in for the Web Symbols framework's rename target of a symbol (no rename runs here, so it keeps nothing of it).
package com.intellij.webSymbols.refactoring

import com.intellij.webSymbols.WebSymbol

class WebSymbolRenameTarget private constructor() {
  companion object {
    @JvmStatic
    fun create(symbol: WebSymbol): WebSymbolRenameTarget = WebSymbolRenameTarget()
  }
}
