package com.intellij.lang.typescript.compiler.languageService.codeFixes

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.lang.javascript.psi.JSSuppressionHolder
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile

/**
 * Suppresses the TypeScript errors of the caret's line with a `// @ts-ignore` line above it, indented as it is; [holderClass]
 * is the kind of element the suppression belongs to.
 */
class TypeScriptSuppressByCommentFix(val holderClass: Class<out JSSuppressionHolder>?) : IntentionAction {
  override val text: String get() = "Suppress with @ts-ignore"

  override fun getFamilyName(): String = text

  /**
   * Needs an editor for the caret and a file to commit.
   */
  override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean = editor != null && file != null

  override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
    val document = editor?.document ?: return
    // The comment goes above the caret's line, whatever the column.
    val line = document.getLineNumber(editor.caretModel.offset)
    val lineStart = document.getLineStartOffset(line)
    val lineText = document.charsSequence.subSequence(lineStart, document.getLineEndOffset(line))
    // The comment copies the line's leading spaces and tabs, so it lines up with the code it
    // suppresses.
    val indent = lineText.takeWhile { it == ' ' || it == '\t' }
    document.insertString(lineStart, "$indent$COMMENT\n")
    // Commits at once so the file's PSI holds the new comment line before anything reads it.
    file?.let { PsiDocumentManager.getInstance(project).commitDocument(document) }
  }

  companion object {
    const val COMMENT: String = "// @ts-ignore"
  }
}
