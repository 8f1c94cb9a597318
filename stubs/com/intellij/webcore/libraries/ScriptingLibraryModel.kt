// Stand-in for the JavaScript plug-in's scripting library model: a library (nothing here reads its name or files).
package com.intellij.webcore.libraries

import com.intellij.openapi.vfs.VirtualFile

class ScriptingLibraryModel private constructor() {
  companion object {
    @JvmField
    val EMPTY_ARRAY: Array<ScriptingLibraryModel> = emptyArray()

    @JvmStatic
    fun createPredefinedLibrary(name: String, files: Array<VirtualFile>, compact: Boolean): ScriptingLibraryModel =
      ScriptingLibraryModel()
  }
}
