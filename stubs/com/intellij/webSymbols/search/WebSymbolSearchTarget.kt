// Stand-in for the Web Symbols framework's find-usages target of a symbol.
package com.intellij.webSymbols.search

import com.intellij.webSymbols.WebSymbol

class WebSymbolSearchTarget private constructor(val symbol: WebSymbol) {
  companion object {
    @JvmStatic
    fun create(symbol: WebSymbol): WebSymbolSearchTarget = WebSymbolSearchTarget(symbol)
  }
}
