// Stand-in for the Web Symbols framework's web-types symbols: the kinds of place a web-types contribution's source is (an
// export of a file or of a package, or an offset in a file), each keeping where it is.
package com.intellij.webSymbols.webTypes

import com.intellij.openapi.vfs.VirtualFile

interface WebTypesSymbol {
  sealed interface Location

  /** A symbol exported by a file. */
  data class FileExport(val path: String, val symbolName: String, val context: List<VirtualFile>) : Location {
    companion object {
      @JvmStatic
      fun create(path: String, symbolName: String, context: List<VirtualFile>): FileExport = FileExport(path, symbolName, context)
    }
  }

  /** A symbol exported by a package. */
  data class ModuleExport(val moduleName: String, val symbolName: String) : Location {
    companion object {
      @JvmStatic
      fun create(moduleName: String, symbolName: String): ModuleExport = ModuleExport(moduleName, symbolName)
    }
  }

  /** An offset in a file. */
  data class FileOffset(val path: String, val offset: Int, val context: List<VirtualFile>) : Location {
    companion object {
      @JvmStatic
      fun create(path: String, offset: Int, context: List<VirtualFile>): FileOffset = FileOffset(path, offset, context)
    }
  }
}
