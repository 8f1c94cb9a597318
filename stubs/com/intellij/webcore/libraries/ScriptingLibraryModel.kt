// Stand-in for the JavaScript plug-in's scripting library model: a named set of library files.
package com.intellij.webcore.libraries

import com.intellij.openapi.vfs.VirtualFile

class ScriptingLibraryModel private constructor(val name: String, val sourceFiles: List<VirtualFile>, val isPredefined: Boolean) {
  companion object {
    @JvmField
    val EMPTY_ARRAY: Array<ScriptingLibraryModel> = emptyArray()

    @JvmStatic
    fun createPredefinedLibrary(name: String, files: Array<VirtualFile>, compact: Boolean): ScriptingLibraryModel =
      ScriptingLibraryModel(name, files.toList(), true)
  }
}
