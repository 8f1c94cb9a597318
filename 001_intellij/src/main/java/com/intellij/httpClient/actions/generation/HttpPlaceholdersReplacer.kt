package com.intellij.httpClient.actions.generation

import com.intellij.codeInsight.template.Template
import com.intellij.codeInsight.template.TemplateBuilderImpl
import com.intellij.codeInsight.template.TemplateEditingAdapter
import com.intellij.codeInsight.template.impl.ConstantNode
import com.intellij.httpClient.http.request.HttpRequestPlaceholderUtil
import com.intellij.httpClient.http.request.HttpRequestPsiUtils
import com.intellij.httpClient.http.request.microservices.endpoints.resumeWithUnit
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.ws.http.request.psi.impl.HttpRequestPsiFile
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/** Lets the user type the values of the `{{$placeholder}}`s left in a file's generated requests, in one inline template. */
class HttpPlaceholdersReplacer(val project: Project, val file: HttpRequestPsiFile) {
  /** Suspends until the template over the file's placeholders ends; returns at once when there is none. */
  suspend fun replacePlaceholders(editor: Editor) {
    val text = file.text
    // Ranges are offsets into the file's whole text; variables that are not placeholders are left
    // as they are.
    val placeholders = HttpRequestPsiUtils.collectVariablesRangesInMessageBody(text)
      .filter { HttpRequestPlaceholderUtil.isPlaceholder(HttpRequestPsiUtils.getVariableName(text, it)) }
    if (placeholders.isEmpty()) return
    // Resumes only when the template ends, however it ends.
    suspendCancellableCoroutine { cont ->
      val templateBuilder = TemplateBuilderImpl(file)
      placeholders.forEachIndexed { index, range ->
        templateBuilder.replaceElement(file, range, "PLACEHOLDER$index", ConstantNode(range.substring(text)), true)
      }
      WriteCommandAction.runWriteCommandAction(project, "Replace.Placeholders", "Generate.Http.Request",
                                               PlaceholderTemplateStarter(cont, templateBuilder, editor, this))
    }
  }
}

/** Ends the placeholder template: the caret goes back to where it was, and the waiting coroutine resumes. */
internal class PlaceholderTemplateListener(private val continuation: CancellableContinuation<Unit>, private val editor: Editor,
                                           private val prevCaretState: Int) : TemplateEditingAdapter() {
  override fun templateFinished(template: Template, brokenOff: Boolean) = end()

  override fun templateCancelled(template: Template?) = end()

  private fun end() {
    // The caret goes back even when the template was broken off.
    editor.caretModel.moveToOffset(prevCaretState)
    // Both end events may arrive, and resuming a continuation twice throws.
    if (continuation.isActive) resumeWithUnit(continuation)
  }
}
