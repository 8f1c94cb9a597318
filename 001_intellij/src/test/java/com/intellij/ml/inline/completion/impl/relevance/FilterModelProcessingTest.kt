package com.intellij.ml.inline.completion.impl.relevance

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionParameters
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.diagnostic.DiagnosticMessage
import com.intellij.ml.inline.completion.impl.diagnostic.DiagnosticsListener
import com.intellij.ml.inline.completion.impl.diagnostic.FilterModelMessage
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsService
import com.intellij.ml.inline.completion.impl.diagnostic.SessionMessage
import com.intellij.ml.inline.completion.impl.diagnostic.toSessionLogger
import com.intellij.ml.inline.completion.impl.id.CompletionIdFactory
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.impl.postprocessing.analyzer.CorrectnessAnalysisState
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Disposer
import com.intellij.psi.PsiFileFactory
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class FilterModelProcessingTest {
  private class TestModelProvider : MLCompletionRelevanceModelProvider("test", "relevance-test", "relevance-test")

  private class TestModelService : FilterModelService() {
    override val modelProvider: MLCompletionRelevanceModelProvider = TestModelProvider()
  }

  private val withModel = object : MLCompletionLanguageKit() {
    private val filterModelService: RelevanceModelService = TestModelService()
    override fun getFilterModelService(): RelevanceModelService = filterModelService
  }

  private fun decide(kit: MLCompletionLanguageKit, enableFiltering: Boolean): Pair<Boolean, RelevanceModelResponse> {
    val project = ProjectManager.getInstance().defaultProject
    val file = PsiFileFactory.getInstance(project).createFileFromText("a.txt", Language.ANY, "val a = ")
    val editor = EditorFactory.getInstance().createEditor(EditorFactory.getInstance().createDocument(file.text), project)
    val parameters = MLCompletionParameters(editor, file, 8, file, null, InlineCompletionEvent.DirectCall(editor, file, 8).toRequest())
    val logger = MLCompletionDiagnosticsService.getInstance().logger().toSessionLogger(CompletionIdFactory.getNext())
    var response: RelevanceModelResponse? = null
    val disposable = Disposer.newDisposable()
    MLCompletionDiagnosticsService.getInstance().subscribe(object : DiagnosticsListener {
      override fun messageReceived(message: DiagnosticMessage) {
        ((message as? SessionMessage)?.payload as? FilterModelMessage)?.let { response = it.response }
      }
    }, disposable)
    try {
      val proposal = AnalyzedMLCompletionProposal(RawMLCompletionProposal("b + c", 0.9), "", CorrectnessAnalysisState.Unknown, 0)
      val pass = runBlocking { FilterModelProcessingImpl(InlineFilterTask, parameters, kit, logger, enableFiltering).run(proposal) }
      return pass to response!!
    }
    finally {
      Disposer.dispose(disposable)
    }
  }

  @Test
  fun `with a model the threshold checker decides, without one the plain checker lets the proposal pass`() {
    val (pass, response) = decide(withModel, enableFiltering = true)
    assertEquals(false, pass)
    assertEquals(RelevanceModelResponse(0.5, RelevanceModelResponse.Decision.SKIP), response)

    assertEquals(true to RelevanceModelResponse.UNAVAILABLE, decide(MLCompletionLanguageKit(), enableFiltering = true))
  }

  @Test
  fun `a skip is logged but not applied while filtering is off, and a mocked response replaces the model's`() {
    assertEquals(true, decide(withModel, enableFiltering = false).first)

    MockFilterModelService.getInstance().mocked = RelevanceModelResponse(0.99, RelevanceModelResponse.Decision.PASS)
    try {
      assertEquals(true to RelevanceModelResponse(0.99, RelevanceModelResponse.Decision.PASS), decide(withModel, enableFiltering = true))
    }
    finally {
      MockFilterModelService.getInstance().mocked = null
    }
  }
}
