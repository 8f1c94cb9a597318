/*
 * Turns a web-types source reference into a symbol location. A named symbol whose module starts
 * with "./" becomes a file export resolved against the context files; any other module becomes a
 * module export, and a missing module falls back to the default name. A file-plus-offset source
 * becomes a file offset. Anything incomplete yields null.
 */
package com.intellij.javascript.webSymbols.nodejs

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.webSymbols.webTypes.WebTypesSymbol
import com.intellij.webSymbols.webTypes.json.SourceBase
import com.intellij.webSymbols.webTypes.json.SourceFileOffset
import com.intellij.webSymbols.webTypes.json.SourceSymbol

internal object PackageJsonSourceLocationResolver {

  fun getSymbolLocation(
    source: SourceBase,
    defaultModuleName: String,
    context: List<VirtualFile>
  ): WebTypesSymbol.Location? = (source as? SourceSymbol)?.let {
    // The returns below leave the whole function; reaching null here makes the elvis try the
    // file-offset cast, which gives null for a symbol source.
    val module = source.module ?: defaultModuleName
    val symbol = source.symbol
    if (symbol != null) {
      return if (module.startsWith("./"))
        WebTypesSymbol.FileExport.create(module, symbol, context)
      else
        WebTypesSymbol.ModuleExport.create(module, symbol)
    }
    null
  } ?: (source as? SourceFileOffset)?.let {
    val file = source.file
    val offset = source.offset
    if (file != null && offset != null)
      return WebTypesSymbol.FileOffset.create(file, offset, context)
    null
  }

}
