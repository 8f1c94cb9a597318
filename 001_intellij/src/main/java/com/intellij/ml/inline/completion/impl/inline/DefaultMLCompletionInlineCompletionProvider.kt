/*
 * Answers inline completion requests with ML proposals. The request is checked and parameters are
 * built under a read action. The language kit is then chosen and the provider's id is logged. Raw
 * proposals come from the diagnostics mock, or else from the inference server given the text
 * before the caret. They run through a pipeline whose first output is shown. The insert handler
 * and update manager look up the kit by language the same way, and the insert handler uses this
 * provider's single background scope.
 */
package com.intellij.ml.inline.completion.impl.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.InlineCompletionProviderID
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.InlineCompletionSuggestion
import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.MLCompletionParameters
import com.intellij.ml.inline.completion.impl.MLCompletionRequest
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.configuration.MLCompletionSettings
import com.intellij.ml.inline.completion.impl.configuration.RedCodePolicy
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsMockService
import com.intellij.ml.inline.completion.impl.diagnostic.ProviderSelected
import com.intellij.ml.inline.completion.impl.inline.MLCompletionInlineCompletionUtils.getInlineCompletionElements
import com.intellij.ml.inline.completion.impl.inline.MLCompletionInlineCompletionUtils.isApplicableRequest
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKits
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineProvider
import com.intellij.ml.inline.completion.impl.postprocessing.analyzer.SequentialProposalsAnalyzer
import com.intellij.ml.inline.completion.impl.relevance.FilterModelProcessing
import com.intellij.ml.inline.completion.impl.relevance.FilterModelProcessingImpl
import com.intellij.ml.inline.completion.impl.relevance.InlineFilterTask
import com.intellij.ml.inline.completion.server.InferenceServer
import com.intellij.openapi.application.readAction
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The inline completion provider: asks the inference server (or the diagnostics mock) for raw
 * proposals at the caret, runs them through the postprocessing pipeline (its relevance model
 * included) and shows the proposal
 * left, with the enclosures it leaves open. Each language gets the kit it registers, else the default one.
 */
class DefaultMLCompletionInlineCompletionProvider : MLCompletionInlineCompletionProvider() {
  /**
   * SupervisorJob keeps one failed child coroutine from cancelling the scope, so tasks launched
   * later through the insert handler still run.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

  override val id: InlineCompletionProviderID = InlineCompletionProviderID("ml.inline.completion")

  override val insertHandler: MLCompletionInsertHandler = object : MLCompletionInsertHandler() {
    override fun getLanguageKit(language: Language): MLCompletionLanguageKit = MLCompletionLanguageKits.getKit(language)
    override fun getCoroutineScope(project: Project): CoroutineScope = scope
  }

  override val suggestionUpdateManager: MLCompletionSuggestionUpdateManager = object : MLCompletionSuggestionUpdateManager() {
    override fun getLanguageKit(language: Language): MLCompletionLanguageKit = MLCompletionLanguageKits.getKit(language)
  }

  /**
   * Typing events start completion only when the trigger on typings setting is on; any other event
   * kind is always allowed.
   */
  override fun isEnabled(event: InlineCompletionEvent): Boolean =
    event !is InlineCompletionEvent.DocumentChange || MLCompletionSettings.getInstance().state.triggerOnTypings

  private class Request(kit: MLCompletionLanguageKit, parameters: MLCompletionParameters, language: Language)
    : MLCompletionRequest<MLCompletionLanguageKit>(kit, parameters, language)

  private class PipelineProvider(request: Request) : MLCompletionPipelineProvider<MLCompletionLanguageKit>(request) {
    // Without a correctness check every proposal is of unknown correctness, so none may be hidden for it.
    override val redCodePolicy = RedCodePolicy.ALLOW_EVERYTHING
    override val maxSuggestionsForAnalysis = 5
    override val minLengthForNotValuableFilter = 1
    /**
     * The analyzer gets the same policy object as the pipeline, so proposals are judged by one
     * policy throughout.
     */
    override val analyzer = SequentialProposalsAnalyzer(request.languageKit, request.parameters, request.sessionLogger, redCodePolicy)
    /**
     * Filtering runs the inline filter task with the kit's relevance model, which for the default
     * kit is RelevanceModelService.None.
     */
    override val filterModelProcessing: FilterModelProcessing =
      FilterModelProcessingImpl(InlineFilterTask, request.parameters, request.languageKit, request.sessionLogger, enableFiltering = true)
  }

  override suspend fun getSuggestionDebounced(request: InlineCompletionRequest): InlineCompletionSuggestion {
    // Requests that isApplicableRequest rejects get the Empty suggestion before any PSI is read.
    if (!isApplicableRequest(request)) return InlineCompletionSuggestion.Empty
    // PSI may only be read under a read lock, hence readAction.
    val parameters = readAction {
      // findElementAt returns null where no leaf covers the caret offset, such as at the file end;
      // the whole file is then used as position.
      val position = request.file.findElementAt(request.endOffset) ?: request.file
      MLCompletionParameters(request.editor, request.file, request.endOffset, position, request.lookupElement, request)
    }
    // The kit follows the file's language: the registered one, or the shared default, which has no
    // enricher, so correctness stays unknown.
    val mlRequest = Request(MLCompletionLanguageKits.getKit(parameters.fileLanguage), parameters, parameters.fileLanguage)
    // The session message carries the id string, here ml.inline.completion.
    mlRequest.sessionLogger.sendSessionMessage(ProviderSelected(id.id))
    // A mocked response takes priority; only when it is null is the server called. The server gets
    // the document from 0 up to the caret, so for "fun f(" with the caret at 6 all six characters
    // are sent. Each result keeps its text and score.
    val raw = MLCompletionDiagnosticsMockService.getInstance().getMockedResponse()
              ?: InferenceServer.complete(request.document.text.substring(0, request.endOffset)).map { RawMLCompletionProposal(it.text, it.score) }
    // Only the first proposal the pipeline yields is shown; an empty result gives the Empty
    // suggestion.
    val shown = PipelineProvider(mlRequest).provide().run(raw).firstOrNull() ?: return InlineCompletionSuggestion.Empty
    return InlineCompletionSuggestion(shown.getInlineCompletionElements(request.editor)).also {
      // The stored shift is minus the suffix length, so a proposal with suffix "})" stores -2.
      it.data.putUserData(MLCompletionInsertHandler.CARET_SHIFT_AFTER_INSERTION_KEY, -shown.suffix.length)
    }
  }
}
