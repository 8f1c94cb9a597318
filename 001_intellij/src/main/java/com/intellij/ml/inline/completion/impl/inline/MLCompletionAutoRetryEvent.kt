/*
 * Builds an inline completion request for an automatic retry at the caret's current position. The
 * request range is empty, since its start and end are both the caret offset. toRequest returns
 * null when the editor has no project or the document has no PSI file, so no request is made.
 */
package com.intellij.ml.inline.completion.impl.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.PsiFileImpl
import com.intellij.psi.util.PsiUtilBase

class MLCompletionAutoRetryEvent(
  val editor: Editor,
  val caret: Caret
) : InlineCompletionEvent {
  override fun toRequest(): InlineCompletionRequest? {
    val currentOffset = runReadAction { caret.offset }
    val project = editor.project ?: return null
    val file = getPsiFile(caret, project) ?: return null
    return InlineCompletionRequest(this, file, editor, editor.document, currentOffset, currentOffset)
  }

  private fun getPsiFile(caret: Caret, project: Project): PsiFile? {
    return runReadAction {
      val file = PsiDocumentManager.getInstance(project).getPsiFile(caret.editor.document) ?: return@runReadAction null
      // When the file's syntax tree is already loaded, the file is resolved at the caret through
      // PsiUtilBase. Otherwise, the document's own file is returned unchanged.
      if (isLoadedInMemory(file) ) {
        return@runReadAction PsiUtilBase.getPsiFileInEditor(caret, project)
      }
      else {
        return@runReadAction file
      }
    }
  }

  private fun isLoadedInMemory(psiFile: PsiFile): Boolean {
    return (psiFile as? PsiFileImpl)?.getTreeElement() != null
  }
}
