// Stand-in for the Web Symbols framework's web-types JSON model: where a contribution's source is, as a module's exported
// symbol or as an offset in a file.
package com.intellij.webSymbols.webTypes.json

open class SourceBase

/** The symbol [symbol] exported by [module] (a package, or a file path starting with ./). */
class SourceSymbol(var module: String? = null, var symbol: String? = null) : SourceBase()

/** The offset [offset] in the file at [file]. */
class SourceFileOffset(var file: String? = null, var offset: Int? = null) : SourceBase()
