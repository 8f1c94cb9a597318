// Stand-in for the Web Symbols framework's find-usages target of a symbol (no search runs here, so it keeps nothing of it).
package com.intellij.webSymbols.search

import com.intellij.webSymbols.WebSymbol

class WebSymbolSearchTarget private constructor() {
  companion object {
    @JvmStatic
    fun create(symbol: WebSymbol): WebSymbolSearchTarget = WebSymbolSearchTarget()
  }
}
