/*
 * Starts an inline template over the HTTP placeholders unless the waiting coroutine was already
 * cancelled, handing the listener the continuation and the earlier caret offset.
 */
package com.intellij.httpClient.actions.generation

import com.intellij.codeInsight.template.TemplateBuilderImpl
import com.intellij.codeInsight.template.TemplateManager
import com.intellij.openapi.editor.Editor
import com.intellij.psi.util.startOffset
import kotlinx.coroutines.CancellableContinuation

internal class PlaceholderTemplateStarter(
    private val continuation: CancellableContinuation<Unit>,
    private val templateBuilder: TemplateBuilderImpl,
    private val editor: Editor,
    private val replacer: HttpPlaceholdersReplacer
) : Runnable {

  override fun run() {
    // A cancelled caller no longer awaits the result, so no template is built and the editor is
    // left untouched.
    if (continuation.isCancelled) {
      return
    }
    val template = templateBuilder.buildInlineTemplate()

    // remember the caret offset so the listener can restore it when the template ends
    val prevCaretState = editor.caretModel.offset
    // The caret goes to the start of the replacer's file before the template is started.
    editor.caretModel.moveToOffset(replacer.file.startOffset)
    TemplateManager.getInstance(replacer.project).startTemplate(
            editor, template, PlaceholderTemplateListener(continuation, editor, prevCaretState)
    )
  }
}
