/*
 * Lets the user pick an HTTP method for a request by running an inline live template over the
 * method text, and suspends the caller until the template ends. The constructor finds the
 * enclosing request, project and file from the first target. The suspend chooseMethod wraps the
 * callback-based private overload in a cancellable continuation and resumes it with a
 * ChoosingResult once the template finishes.
 */
package com.intellij.httpClient.actions.generation

import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.codeInsight.template.Template
import com.intellij.codeInsight.template.TemplateBuilderImpl
import com.intellij.codeInsight.template.TemplateEditingAdapter
import com.intellij.codeInsight.template.TemplateManager
import com.intellij.codeInsight.template.impl.ConstantNode
import com.intellij.ws.http.request.psi.impl.HttpRequestPsiFile
import com.intellij.ws.http.request.psi.HttpRequest
import com.intellij.ws.http.request.psi.HttpRequestTarget
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.startOffset
import java.util.function.Consumer
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class HttpMethodChooser(requestTargets: Collection<HttpRequestTarget>, methods: Collection<String>) {
  private val request: HttpRequest
  private val project: Project
  private val file: HttpRequestPsiFile
  private val methods: Collection<String>

  init {
    assert(requestTargets.isNotEmpty()) { requestTargets }
    assert(methods.isNotEmpty()) { methods }
    val first = requestTargets.first()
    // Only the first target is used; if it has no enclosing HttpRequest, an IllegalStateException
    // is thrown.
    request = PsiTreeUtil.getParentOfType(first, HttpRequest::class.java) ?: throw IllegalStateException("wrong HttpRequestTarget")
    project = request.project
    file = request.containingFile as HttpRequestPsiFile
    // Copied to a list, so later uses of size and first() read a fixed snapshot of the methods
    // passed in.
    this.methods = methods.toList()
  }

  /**
   * Cancellation is checked here and again inside the write command, so no template is started for
   * a caller that has already been cancelled.
   */
  private fun chooseMethod(editor: Editor, cont: CancellableContinuation<*>, afterTemplateRunnable: Consumer<ChoosingResult>) {
    if (cont.isCancelled) return
    HttpHostChooser.navigateToElement(project, editor, file.virtualFile, request.textOffset)
    // Only a real choice between several methods needs the template to stop
    val shouldStop = methods.size > 1
    val templateBuilder = TemplateBuilderImpl(request)
    val completionTracker = LookupItemsTracker()
    val lookupElements = lookupElements()
    // Items are tracked only when the template stops on the field, so with a single method the
    // tracker never sees them.
    if (shouldStop) {
      for (item in lookupElements) {
        completionTracker.addTo(item)
      }
    }
    val textRange = getMethodTextRange(request)
    templateBuilder.replaceElement(
      request, textRange, "VARIABLE", ConstantNode("${methods.first()} ").withLookupItems(lookupElements),
      shouldStop
    )
    WriteCommandAction.runWriteCommandAction(project, "Choose.Method", "Generate.Http.Request", Runnable {
      if (cont.isCancelled) return@Runnable
      val template = templateBuilder.buildInlineTemplate()
      editor.caretModel.moveToOffset(request.startOffset)
      TemplateManager.getInstance(project).startTemplate(editor, template, false, null, object : TemplateEditingAdapter() {
        // The first flag is true when the template finished without being broken off; the second
        // comes from the tracker.
        override fun templateFinished(template: Template, brokenOff: Boolean) {
          afterTemplateRunnable.accept(ChoosingResult(!brokenOff, completionTracker.canceled))
        }
      })
    })
  }

  internal fun lookupElements(): List<LookupElementBuilder> {
    // Each item has the same trailing space as the template's default text.
    return methods.map { LookupElementBuilder.create("$it ") }
  }

  /**
   * If the template never finishes, the caller stays suspended until it is cancelled.
   */
  suspend fun chooseMethod(editor: Editor): ChoosingResult {
    return suspendCancellableCoroutine { cont ->
      chooseMethod(editor, cont, Consumer { result -> cont.resume(result) })
    }
  }
}
