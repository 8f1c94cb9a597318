/*
 * Opens the completion popup automatically while typing in JavaScript files. When a typed
 * character passes the pattern check, it asks the auto-popup controller for a member lookup. The
 * condition it passes is checked against the file and holds only when the caret sits in a detected
 * request body. Typing is never consumed, because CONTINUE is returned in every case.
 */
package com.intellij.javascript.microservices

import com.intellij.codeInsight.AutoPopupController
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate
import com.intellij.lang.javascript.JavaScriptFileType
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import com.intellij.psi.PsiFile

internal class JsRequestBodyAutoPopupHandler : TypedHandlerDelegate() {
  override fun checkAutoPopup(charTyped: Char, project: Project, editor: Editor, file: PsiFile): Result {
    if (file.fileType is JavaScriptFileType && isSuitableCharTyped(charTyped)) {
      showCompletionPopup(editor, project) { isInsideJsRequestBody(it, editor) }
    }

    return Result.CONTINUE
  }

  private fun isSuitableCharTyped(charTyped: Char): Boolean = letterOrBraceOrNewLinePattern.matches(charTyped.toString())

  private fun isInsideJsRequestBody(psiFile: PsiFile, editor: Editor): Boolean {
    // With no element at the caret offset, such as past the end of the text, no popup is allowed;
    // otherwise a single declaration is enough.
    val element = psiFile.findElementAt(editor.caretModel.offset) ?: return false
    return findBodyDeclarations(element).any()
  }

  private fun showCompletionPopup(editor: Editor, project: Project, condition: Condition<PsiFile>) {
    AutoPopupController.getInstance(project).autoPopupMemberLookup(editor, condition)
  }
}
