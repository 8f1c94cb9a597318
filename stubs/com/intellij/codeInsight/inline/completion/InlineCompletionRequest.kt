// Stand-in for the platform's inline completion request and the events that start one.
package com.intellij.codeInsight.inline.completion

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

interface InlineCompletionEvent {
  fun toRequest(): InlineCompletionRequest?

  class DirectCall(val editor: Editor, val file: PsiFile, val offset: Int) : InlineCompletionEvent {
    override fun toRequest() = InlineCompletionRequest(this, file, editor, editor.document, offset, offset)
  }

  class DocumentChange(val typing: String, val editor: Editor, val file: PsiFile) : InlineCompletionEvent {
    override fun toRequest() = editor.caretModel.offset.let { InlineCompletionRequest(this, file, editor, editor.document, it, it) }
  }

  class LookupCancelled(val editor: Editor, val file: PsiFile) : InlineCompletionEvent {
    override fun toRequest(): InlineCompletionRequest? = null
  }
}

class InlineCompletionRequest(
  val event: InlineCompletionEvent,
  val file: PsiFile,
  val editor: Editor,
  val document: Document,
  val startOffset: Int,
  val endOffset: Int,
  val lookupElement: LookupElement? = null
)
