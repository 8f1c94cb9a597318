// Stand-in for the Web Symbols framework's web-types symbols: the kinds of place a web-types contribution's source is (an
// export of a file or of a package, or an offset in a file); nothing here goes to the place, so none keeps where it is.
package com.intellij.webSymbols.webTypes

import com.intellij.openapi.vfs.VirtualFile

interface WebTypesSymbol {
  sealed interface Location

  /** A symbol exported by a file. */
  class FileExport private constructor() : Location {
    companion object {
      @JvmStatic
      fun create(path: String, symbolName: String, context: List<VirtualFile>): FileExport = FileExport()
    }
  }

  /** A symbol exported by a package. */
  class ModuleExport private constructor() : Location {
    companion object {
      @JvmStatic
      fun create(moduleName: String, symbolName: String): ModuleExport = ModuleExport()
    }
  }

  /** An offset in a file. */
  class FileOffset private constructor() : Location {
    companion object {
      @JvmStatic
      fun create(path: String, offset: Int, context: List<VirtualFile>): FileOffset = FileOffset()
    }
  }
}
