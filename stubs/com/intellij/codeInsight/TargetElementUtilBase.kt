// Stand-in for the platform's target element lookup: the reference under an editor's offset, in the PSI file of its document.
package com.intellij.codeInsight

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiReference

object TargetElementUtilBase {
  /** The reference of the innermost element at [offset] that gives one. */
  @JvmStatic
  fun findReference(editor: Editor, offset: Int): PsiReference? {
    val project = editor.project ?: return null
    val file = PsiDocumentManager.getInstance(project).getPsiFile(editor.document) ?: return null
    return generateSequence(file.findElementAt(offset)) { it.parent }.firstNotNullOfOrNull { it.references.firstOrNull() }
  }
}
