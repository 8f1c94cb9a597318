/*
 * Starts an inline template, built from the given builder, at the start of the owner's file,
 * unless the waiting coroutine has been cancelled. After starting it, the owner highlights the
 * template. The adapter receives a disposer that removes those highlighters, and the template
 * listener moves the caret to the end of the first host.
 */
package com.intellij.httpClient.actions.generation

import com.intellij.codeInsight.template.TemplateBuilderImpl
import com.intellij.codeInsight.template.TemplateManager
import com.intellij.ws.http.request.psi.HttpRequestTarget
import com.intellij.openapi.editor.Editor
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.util.endOffset
import kotlinx.coroutines.CancellableContinuation

internal class TemplateStartRunnable(
  private val cont: CancellableContinuation<Boolean>,
  private val templateBuilder: TemplateBuilderImpl,
  private val editor: Editor,
  private val owner: HttpHostChooser,
  private val templateFinishedAction: TemplateFinishAdapter,
  private val firstHostPointer: SmartPsiElementPointer<HttpRequestTarget>,
) : Runnable {
  override fun run() {
    if (cont.isCancelled) return
    val template = templateBuilder.buildInlineTemplate()
    editor.caretModel.moveToOffset(owner.myFile.textRange.startOffset)
    TemplateManager.getInstance(owner.myProject).startTemplate(editor, template, false, null, templateFinishedAction.templateListener {
      // Once the template is done, put the caret after the first host
      firstHostPointer.element?.host?.let { it.endOffset }?.let {
        editor.caretModel.moveToOffset(it)
      }
    })
    owner.highlightTemplate(template, editor)
    templateFinishedAction.registerStateDisposer(editor) {
      owner.removeHighlighters(editor)
    }
  }
}
