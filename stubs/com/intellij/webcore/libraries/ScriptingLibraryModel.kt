// Stand-in for the JavaScript plug-in's scripting library model: a named library (its files are read by nothing here).
package com.intellij.webcore.libraries

import com.intellij.openapi.vfs.VirtualFile

class ScriptingLibraryModel private constructor(val name: String) {
  companion object {
    @JvmField
    val EMPTY_ARRAY: Array<ScriptingLibraryModel> = emptyArray()

    @JvmStatic
    fun createPredefinedLibrary(name: String, files: Array<VirtualFile>, compact: Boolean): ScriptingLibraryModel =
      ScriptingLibraryModel(name)
  }
}
