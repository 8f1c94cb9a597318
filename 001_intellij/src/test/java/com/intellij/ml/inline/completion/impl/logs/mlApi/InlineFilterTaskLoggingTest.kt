package com.intellij.ml.inline.completion.impl.logs.mlApi

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionParameters
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsService
import com.intellij.ml.inline.completion.impl.diagnostic.toSessionLogger
import com.intellij.ml.inline.completion.impl.id.CompletionIdFactory
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.impl.postprocessing.analyzer.CorrectnessAnalysisState
import com.intellij.ml.inline.completion.impl.relevance.FilterModelProcessingImpl
import com.intellij.ml.inline.completion.impl.relevance.InlineFilterTask
import com.intellij.ml.inline.completion.impl.relevance.MLCompletionRelevanceModelProvider
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelService
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelServiceImpl
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.project.ProjectManager
import com.intellij.platform.ml.logs.MLEventLog
import com.intellij.psi.PsiFileFactory
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class InlineFilterTaskLoggingTest {
  private class ModelProvider : MLCompletionRelevanceModelProvider("test", "relevance-features-test", "relevance-features-test")

  private fun kit(randomPass: Double) = object : MLCompletionLanguageKit() {
    private val filterModelService: RelevanceModelService = object : RelevanceModelServiceImpl() {
      override val randomPassProbability: Double = randomPass
      override val modelProvider: MLCompletionRelevanceModelProvider = ModelProvider()
    }
    override fun getFilterModelService(): RelevanceModelService = filterModelService
  }

  /** Runs the filter model on "b + c" and returns the request id its session is logged under. */
  private fun filter(kit: MLCompletionLanguageKit): Long {
    val project = ProjectManager.getInstance().defaultProject
    val file = PsiFileFactory.getInstance(project).createFileFromText("a.txt", Language.ANY, "val a = ")
    val editor = EditorFactory.getInstance().createEditor(EditorFactory.getInstance().createDocument(file.text), project)
    val request = InlineCompletionEvent.DirectCall(editor, file, 8).toRequest()
    val parameters = MLCompletionParameters(editor, file, 8, file, null, request)
    val logger = MLCompletionDiagnosticsService.getInstance().logger().toSessionLogger(CompletionIdFactory.getNext())
    val proposal = AnalyzedMLCompletionProposal(RawMLCompletionProposal("b + c", 0.9), "", CorrectnessAnalysisState.Unknown, 0)
    runBlocking { FilterModelProcessingImpl(InlineFilterTask, parameters, kit, logger, enableFiltering = true).run(proposal) }
    return request.requestId
  }

  private fun loggedEvent(requestId: Long) = MLEventLog.events.firstOrNull { (it.data["TierInlineRequestId"] as Map<*, *>?)?.get("request_id") == requestId }

  @Test
  fun `a random pass session is logged with the features the model scored, a skipped one is not`() {
    val skipped = filter(kit(randomPass = 0.0))
    val passed = filter(kit(randomPass = 1.0))

    val deadline = System.currentTimeMillis() + 10_000
    while (loggedEvent(passed) == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
    val event = loggedEvent(passed)!!
    assertEquals("inline_filter", event.name)
    // suggestion_length 5 against the model's bias -5 gives a score of exactly 0.5.
    assertEquals(mapOf("decision" to "RANDOM_PASS", "score" to 0.5), event.data["prediction"])
    assertEquals(5, (event.data["TierMLCompletionProposal"] as Map<*, *>)["suggestion_length"])
    assertNull(loggedEvent(skipped))
  }
}
