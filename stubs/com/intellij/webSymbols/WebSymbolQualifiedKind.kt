// Stand-in for the Web Symbols framework: the kind of a symbol within its namespace.
package com.intellij.webSymbols

data class WebSymbolQualifiedKind(val namespace: String, val kind: String) {
  fun withName(name: String): WebSymbolQualifiedName = WebSymbolQualifiedName(namespace, kind, name)
}
