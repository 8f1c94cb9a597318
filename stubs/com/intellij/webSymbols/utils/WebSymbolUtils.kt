// Stand-in for the Web Symbols framework's utilities: a symbol's qualified kind, and a query's matches as one symbol.
package com.intellij.webSymbols.utils

import com.intellij.webSymbols.WebSymbol
import com.intellij.webSymbols.WebSymbolQualifiedKind

object WebSymbolUtils {
  @JvmStatic
  fun getQualifiedKind(symbol: WebSymbol): WebSymbolQualifiedKind = WebSymbolQualifiedKind(symbol.namespace, symbol.kind)
}

/** Whether every match only extends other symbols. */
fun List<WebSymbol>.hasOnlyExtensions(): Boolean = all { it.extension }

/** The match that is no extension, or the first one. */
fun List<WebSymbol>.asSingleSymbol(): WebSymbol? = firstOrNull { !it.extension } ?: firstOrNull()
