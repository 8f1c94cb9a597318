// Stand-in for the JavaScript plug-in's hint locations: the files whose content gets hints (any file here: no minified or
// library file is told apart).
package com.intellij.lang.javascript.hints

import com.intellij.psi.PsiFile

class JSCodeVisionLocations private constructor() {
  fun acceptsFileContent(file: PsiFile?): Boolean = file != null

  companion object {
    @JvmField
    val INSTANCE: JSCodeVisionLocations = JSCodeVisionLocations()
  }
}
