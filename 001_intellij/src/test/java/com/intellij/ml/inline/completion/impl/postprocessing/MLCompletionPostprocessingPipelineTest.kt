package com.intellij.ml.inline.completion.impl.postprocessing

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionParameters
import com.intellij.ml.inline.completion.impl.MLCompletionProposalsDetails
import com.intellij.ml.inline.completion.impl.MLCompletionRequest
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.configuration.RedCodePolicy
import com.intellij.ml.inline.completion.impl.diagnostic.DiagnosticMessage
import com.intellij.ml.inline.completion.impl.diagnostic.DiagnosticsListener
import com.intellij.ml.inline.completion.impl.diagnostic.FilteredRaw
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsService
import com.intellij.ml.inline.completion.impl.diagnostic.SessionMessage
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.impl.postprocessing.analyzer.SequentialProposalsAnalyzer
import com.intellij.ml.inline.completion.impl.relevance.FilterModelProcessing
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Disposer
import com.intellij.psi.PsiFileFactory
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class MLCompletionPostprocessingPipelineTest {
  private val kit = MLCompletionLanguageKit()

  private fun provider(textWithCaret: String): MLCompletionPipelineProvider<MLCompletionLanguageKit> {
    val offset = textWithCaret.indexOf("<caret>")
    val text = textWithCaret.replace("<caret>", "")
    val project = ProjectManager.getInstance().defaultProject
    val file = PsiFileFactory.getInstance(project).createFileFromText("a.txt", Language.ANY, text)
    val editor = EditorFactory.getInstance().createEditor(EditorFactory.getInstance().createDocument(text), project)
    editor.caretModel.moveToOffset(offset)
    val parameters = MLCompletionParameters(editor, file, offset, file, null, InlineCompletionEvent.DirectCall(editor, file, offset).toRequest())
    val request = object : MLCompletionRequest<MLCompletionLanguageKit>(kit, parameters, Language.ANY) {}
    return object : MLCompletionPipelineProvider<MLCompletionLanguageKit>(request) {
      override val redCodePolicy = RedCodePolicy.ALLOW_EVERYTHING
      override val maxSuggestionsForAnalysis = 5
      override val minLengthForNotValuableFilter = 0
      override val analyzer = SequentialProposalsAnalyzer(kit, parameters, request.sessionLogger, redCodePolicy)
      override val filterModelProcessing = FilterModelProcessing.EMPTY
    }
  }

  private fun run(textWithCaret: String, vararg proposals: Pair<String, Double>): Pair<List<String>, Map<String, String?>> =
    runAnalyzed(textWithCaret, *proposals).let { (result, reasons) -> result.map { it.suggestion + it.suffix } to reasons }

  private fun runAnalyzed(textWithCaret: String, vararg proposals: Pair<String, Double>): Pair<List<AnalyzedMLCompletionProposal>, Map<String, String?>> {
    val reasons = mutableMapOf<String, String?>()
    val disposable = Disposer.newDisposable()
    MLCompletionDiagnosticsService.getInstance().subscribe(object : DiagnosticsListener {
      override fun messageReceived(message: DiagnosticMessage) {
        val payload = (message as? SessionMessage)?.payload as? FilteredRaw ?: return
        payload.items.forEach { (proposal, reason) -> reasons[proposal.suggestion] = reason?.filterDescription }
      }
    }, disposable)
    try {
      val result = runBlocking {
        provider(textWithCaret).provide().run(proposals.map { RawMLCompletionProposal(it.first, it.second) })
      }
      return result to reasons
    }
    finally {
      Disposer.dispose(disposable)
    }
  }

  @Test
  fun `filters reject in order and the first proposal left matches the bracket after the caret`() {
    val (shown, reasons) = runAnalyzed(
      "fun main() {\n    foo(<caret>)\n}",
      "bar" to 0.005,
      "key = \"AKIAABCDEFGHIJKLMNOP\"" to 0.9,
      "nämlich" to 0.9,
      "a = a" to 0.9,
      "bar, baz)\n\n" to 0.8,
      "other" to 0.7,
    )
    // the closing bracket typed over the one after the caret
    assertEquals("bar, baz)", shown.single().suggestion)
    assertEquals(setOf(8), shown.single().details[MLCompletionProposalsDetails.MATCHED_SYMBOLS_INDICES])
    assertEquals("low score", reasons["bar"])
    assertEquals("AWS Access Key", reasons["key = \"AKIAABCDEFGHIJKLMNOP\""])
    assertEquals("non-ASCII", reasons["nämlich"])
    assertEquals("equal to oneself", reasons["a = a"])
    assertEquals(null, reasons["bar, baz)"])
  }

  @Test
  fun `a closer with nothing to close is cut and what the proposal leaves open is added as suffix`() {
    assertEquals(listOf("x"), run("val a = <caret>", "x) + y" to 0.9).first)
    assertEquals(listOf("listOf(1, 2)"), run("val a = <caret>", "listOf(1, 2" to 0.9).first)
    assertEquals(listOf("\"a(b\""), run("val s = <caret>", "\"a(b" to 0.9).first)
  }

  @Test
  fun `a prohibited word already on the line does not drop the proposals that follow it`() {
    assertEquals(listOf("fix the parser"), run("// TODO: <caret>", "fix the parser" to 0.9).first)
  }

  @Test
  fun `quoted random text is dropped as a secret`() {
    val (shown, reasons) = run("val token = <caret>", "\"Zx8Qp2Lm9Vt4Rk7Wn3Hs6Yd1Fg5Jc0B\"" to 0.9)
    assertEquals(emptyList<String>(), shown)
    assertEquals("high entropy base64 string", reasons.values.single())
  }
}
