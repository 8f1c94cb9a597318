/*
 * Holds the editor, file, caret offset, PSI position, optional lookup item and inline request for
 * one ML completion call.
 */
package com.intellij.ml.inline.completion.impl

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.Language
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

data class MLCompletionParameters(
  val editor: Editor,
  val file: PsiFile,
  val offset: Int,
  val position: PsiElement,
  val lookupItemPrefix: LookupElement?,
  val inlineRequest: InlineCompletionRequest
) {
  /**
   * It is read from the file on every access, not stored in the data class.
   */
  val fileLanguage: Language get() = file.language
}
