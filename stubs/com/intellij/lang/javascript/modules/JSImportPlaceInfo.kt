// Stand-in for the JavaScript plug-in's import place: the element that an import is sought for, and the file the import goes into.
package com.intellij.lang.javascript.modules

import com.intellij.psi.PsiElement

class JSImportPlaceInfo(val place: PsiElement) {
  /** Where the import statement goes: the place's file. */
  val importContext: PsiElement get() = place.containingFile ?: place
}
