// Stand-in for the platform's parameter info: where parameter info is asked (the editor, its file, the offset) and the
// items found for it.
package com.intellij.lang.parameterInfo

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

interface CreateParameterInfoContext {
  val editor: Editor
  val offset: Int
  val file: PsiFile
  val project: com.intellij.openapi.project.Project get() = file.project
  var itemsToShow: Array<Any>?

  /** Shows the parameter info of [element] at [offset] (no popup here). */
  fun showHint(element: com.intellij.psi.PsiElement, offset: Int, handler: ParameterInfoHandler<*, *>) {}
}
