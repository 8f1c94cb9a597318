// Stand-in for the web symbols framework's context: the names of the package managers whose packages set a context.
package com.intellij.webSymbols.context

interface WebSymbolsContext {
  companion object {
    const val PKG_MANAGER_NODE_PACKAGES: String = "node-packages"
  }
}
