/*
 * An IDE action that opens a non-modal dialog showing live counters for how TypeScript types were
 * obtained: from service responses, from the response cache, by conversion, or by the built-in
 * evaluator. actionPerformed binds five labels to AtomicProperty values, and a coroutine in the
 * statistics collector's scope overwrites them every 200 ms until the dialog is disposed. When the
 * IDE runs from sources, a button calls requestAndEvaluateType. That method uses
 * getElementAtSelection to find the JS element exactly covered by the editor selection, forces
 * cached types to be dropped, and logs the service type next to the built-in evaluator's type.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.resolve.JSEvaluationCache
import com.intellij.lang.javascript.psi.resolve.JSEvaluationStatisticsCollector
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.typescript.resolve.TypeScriptCompilerEvaluationFacade
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.util.Disposer
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiManager
import com.intellij.psi.impl.PsiModificationTrackerImpl
import com.intellij.psi.impl.PsiTreeChangeEventImpl
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.ui.components.dialog
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.cancelOnDispose
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class TraceTypeScriptServiceTypeEvaluator : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {
    // Each counter is an AtomicProperty so the background coroutine can set it and the bound label
    // follows; labels start blank until the first refresh.
    val responsesReceived = AtomicProperty("")
    val responsesGotFromCache = AtomicProperty("")
    val typeConversionSucceeded = AtomicProperty("")
    val typeConversionFailed = AtomicProperty("")
    val builtIn = AtomicProperty("")
    dialog(title = "TypeScript Service Type Evaluator Tracer",
           panel = panel {
             twoColumnsRow(
               { label("Responses received") },
               { label(responsesReceived.get()).bindText(responsesReceived) }
             )
             twoColumnsRow(
               { label("Responses got from cache") },
               { label(responsesGotFromCache.get()).bindText(responsesGotFromCache) }
             )
             twoColumnsRow(
               { label("Type conversion succeeded") },
               { label(typeConversionSucceeded.get()).bindText(typeConversionSucceeded) }
             )
             twoColumnsRow(
               { label("Type conversion failed") },
               { label(typeConversionFailed.get()).bindText(typeConversionFailed) }
             )
             twoColumnsRow(
               { label("Built-in evaluator usages") },
               { label(builtIn.get()).bindText(builtIn) }
             )
             if (PluginManagerCore.isRunningFromSources()) {
               separator()
               row {
                 button("Evaluate Selected Element") {
                   requestAndEvaluateType(e)
                 }
               }
             }
           }, project = e.project, modality = DialogWrapper.IdeModalityType.MODELESS,
           createActions = { emptyList() }).apply {
      val tsServiceStatisticsCollector = service<TypeScriptCompilerServiceStatisticsCollector>()
      val jsEvaluationStatisticsCollector = service<JSEvaluationStatisticsCollector>()
      // Refresh the counters periodically until the dialog is disposed
      tsServiceStatisticsCollector.cs.launch(Dispatchers.Default) {
        while (true) {
          // responseStatistics is read once per pass and used for both conversion counts, while
          // the other three counts come from the JS evaluation collector.
          val statistics = tsServiceStatisticsCollector.responseStatistics
          responsesReceived.set(jsEvaluationStatisticsCollector.getResponseReceivedCount().toString())
          responsesGotFromCache.set(jsEvaluationStatisticsCollector.getResponseGotFromCacheCount().toString())
          typeConversionSucceeded.set(statistics.typeConversionSucceeded.toString())
          typeConversionFailed.set(statistics.typeConversionFailed.toString())
          builtIn.set(jsEvaluationStatisticsCollector.evaluatedTypeCount.toString())
          // The loop has no exit condition; it ends only when cancelOnDispose cancels the job,
          // which takes effect at this suspending delay.
          delay(200)
        }
      }.cancelOnDispose(disposable)
    }.show()
  }

  fun requestAndEvaluateType(e: AnActionEvent) {
    val project = e.project ?: return
    val element = getElementAtSelection(project) ?: return
    // Reporting a synthetic tree change advances the project's PSI modification count, so values
    // cached against it are invalidated and both evaluations below are recomputed rather than
    // served from cache.
    val clearJsTypeCache = PsiTreeChangeEventImpl(PsiManager.getInstance(project))
    (PsiModificationTracker.getInstance(project) as PsiModificationTrackerImpl).treeChanged(clearJsTypeCache)

    // The 10-minute service timeout lasts only while newDisposable is alive; the finally block
    // disposes it so the override ends even if an evaluation throws.
    val newDisposable = Disposer.newDisposable()
    JSLanguageServiceUtil.setTimeout(TimeUnit.MINUTES.toMillis(10), newDisposable)
    try {
      // The facade instance is asserted non-null, so a missing facade throws here, yet the finally
      // block still restores the timeout.
      val typeFromService = TypeScriptCompilerEvaluationFacade.getInstance(project)!!.getTypeFromService(element)
      val typeFromEvaluator = JSEvaluationCache.getTypeFromEvaluator(element)
      logger<TraceTypeScriptServiceTypeEvaluator>().info("typeFromService: $typeFromService, typeFromEvaluator: $typeFromEvaluator")
    }
    finally {
      Disposer.dispose(newDisposable)
    }
  }

  private fun getElementAtSelection(project: Project): JSElement? {
    // Null is returned when no text editor is selected or its document has no PSI file.
    val editor = FileEditorManager.getInstance(project).selectedTextEditor ?: return null
    val model = editor.selectionModel
    val psiFile = PsiDocumentManager.getInstance(project).getPsiFile(editor.document) ?: return null

    val ilm = InjectedLanguageManager.getInstance(project)
    // Injected fragments are checked first so a selection inside injected code resolves to the
    // injected element; otherwise the host file's element is used.
    val start = ilm.findInjectedElementAt(psiFile, model.selectionStart)
                ?: psiFile.findElementAt(model.selectionStart)
                ?: return null
    // selectionEnd is exclusive, so the last selected character sits at selectionEnd - 1; a
    // selection 10..15 looks up offset 14.
    val end = ilm.findInjectedElementAt(psiFile, model.selectionEnd - 1)
              ?: psiFile.findElementAt(model.selectionEnd - 1)
              ?: return null
    val commonParent = PsiTreeUtil.findCommonParent(start, end) ?: return null
    // Passing false lets commonParent itself be returned when it is already a JSElement.
    val parentOfType = PsiTreeUtil.getParentOfType(commonParent, JSElement::class.java, false) ?: return null
    // The element's range is mapped to host-document offsets so it can be compared with the
    // editor's selection offsets.
    val range = ilm.injectedToHost(parentOfType, parentOfType.textRange)
    // Only an exact match counts: selecting "a + b" inside "(a + b)" yields the binary expression,
    // but selecting "a +" yields null because the smallest enclosing JSElement is wider.
    return if (range.startOffset == model.selectionStart && range.endOffset == model.selectionEnd) parentOfType
    else null
  }
}
