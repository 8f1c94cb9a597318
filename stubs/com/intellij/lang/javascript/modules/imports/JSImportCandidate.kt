// Stand-in for the JavaScript plug-in's import candidates: a name that an import at a place can bring in, with the element it
// names and how it would be imported.
package com.intellij.lang.javascript.modules.imports

import com.intellij.psi.PsiElement

abstract class JSImportCandidate(val name: String, val place: PsiElement) {
  /** The element the import brings in. */
  abstract val element: PsiElement?

  /** How it is imported; none when it cannot be. */
  abstract val descriptor: JSImportDescriptor?
}
