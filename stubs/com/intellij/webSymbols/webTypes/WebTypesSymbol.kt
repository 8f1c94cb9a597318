// Stand-in for the Web Symbols framework's web-types symbols: where a web-types contribution's source is (an export of a
// file or of a package, or an offset in a file), the files being found from the web-types file's folder.
package com.intellij.webSymbols.webTypes

import com.intellij.openapi.vfs.VirtualFile

interface WebTypesSymbol {
  sealed interface Location

  /** The symbol [symbolName] exported by the file at [path], relative to the folder of the context files. */
  class FileExport private constructor(val path: String, val context: List<VirtualFile>) : Location {
    val file: VirtualFile? get() = context.firstNotNullOfOrNull { it.parent?.findFileByRelativePath(path) }

    companion object {
      @JvmStatic
      fun create(path: String, symbolName: String, context: List<VirtualFile>): FileExport = FileExport(path, context)
    }
  }

  /** The symbol [symbolName] exported by the package [moduleName]. */
  class ModuleExport private constructor() : Location {
    companion object {
      @JvmStatic
      fun create(moduleName: String, symbolName: String): ModuleExport = ModuleExport()
    }
  }

  /** The offset [offset] in the file at [path], relative to the folder of the context files. */
  class FileOffset private constructor(val path: String, val context: List<VirtualFile>) : Location {
    val file: VirtualFile? get() = context.firstNotNullOfOrNull { it.parent?.findFileByRelativePath(path) }

    companion object {
      @JvmStatic
      fun create(path: String, offset: Int, context: List<VirtualFile>): FileOffset = FileOffset(path, context)
    }
  }
}
