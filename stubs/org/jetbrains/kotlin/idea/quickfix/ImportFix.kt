// Stand-in for the Kotlin plug-in's import quick fix of an unresolved name. The Kotlin plug-in's index of
// importable declarations is not here, so no name gets a fix.
package org.jetbrains.kotlin.idea.quickfix

import com.intellij.codeInsight.hint.QuestionAction
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import org.jetbrains.kotlin.psi.KtSimpleNameExpression

abstract class ImportFix(val element: KtSimpleNameExpression) {
  /** The import to add without asking, when one declaration fits. */
  abstract fun createAutoImportAction(editor: Editor, file: PsiFile): QuestionAction?

  /** The choice among the declarations that fit. */
  abstract fun createImportAction(editor: Editor, file: PsiFile): QuestionAction?

  companion object {
    fun createFixes(element: KtSimpleNameExpression): List<ImportFix> = emptyList()
  }
}
