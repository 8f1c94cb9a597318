/*
 * Builds the postprocessing pipeline for one ML inline completion request: a list of proposal
 * filters, a list of proposal transformers, a same-text grouper, an analyzer and a filter-model
 * step, all packed into an MLCompletionPostprocessingPipeline. Subclasses supply the policy and
 * limit values, and the request supplies the editor, caret offset, language kit, logger and any
 * extra filters or transformers. Both lists are rebuilt from the current document on each provide
 * call.
 */
package com.intellij.ml.inline.completion.impl.postprocessing

import com.intellij.ml.inline.completion.impl.MLCompletionParameters
import com.intellij.ml.inline.completion.impl.MLCompletionRequest
import com.intellij.ml.inline.completion.impl.configuration.RedCodePolicy
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.impl.postprocessing.analyzer.SequentialProposalsAnalyzer
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionProposalsContext
import com.intellij.ml.inline.completion.impl.postprocessing.filter.ASCIIFilter
import com.intellij.ml.inline.completion.impl.postprocessing.filter.CommentFilter
import com.intellij.ml.inline.completion.impl.postprocessing.filter.ContainsMulticharQuoteFilter
import com.intellij.ml.inline.completion.impl.postprocessing.filter.EmptyStringFilter
import com.intellij.ml.inline.completion.impl.postprocessing.filter.EqualToOneselfPatternFilter
import com.intellij.ml.inline.completion.impl.postprocessing.filter.HighEntropyFilter
import com.intellij.ml.inline.completion.impl.postprocessing.filter.IncorrectCodeFilter
import com.intellij.ml.inline.completion.impl.postprocessing.filter.LineRepetitionFilter
import com.intellij.ml.inline.completion.impl.postprocessing.filter.NotValuableFilter
import com.intellij.ml.inline.completion.impl.postprocessing.filter.ProfanityFilter
import com.intellij.ml.inline.completion.impl.postprocessing.filter.ProhibitedWordsFilter
import com.intellij.ml.inline.completion.impl.postprocessing.filter.ProposalFilter
import com.intellij.ml.inline.completion.impl.postprocessing.filter.ScoreFilter
import com.intellij.ml.inline.completion.impl.postprocessing.filter.secretFilters
import com.intellij.ml.inline.completion.impl.postprocessing.filter.SemanticFilter
import com.intellij.ml.inline.completion.impl.postprocessing.grouper.SameTextGrouper
import com.intellij.ml.inline.completion.impl.postprocessing.transformer.MatchTextAfterCaretTransformer
import com.intellij.ml.inline.completion.impl.postprocessing.transformer.ProposalTransformer
import com.intellij.ml.inline.completion.impl.postprocessing.transformer.TrimByUnbalancedCloseEnclosureTransformer
import com.intellij.ml.inline.completion.impl.postprocessing.transformer.TrimEmptyLinesAtStartTransformer
import com.intellij.ml.inline.completion.impl.postprocessing.transformer.TrimExtraIndentsAtStartTransformer
import com.intellij.ml.inline.completion.impl.postprocessing.transformer.TrimMatchedSuffixInCompletionTransformer
import com.intellij.ml.inline.completion.impl.postprocessing.transformer.TrimOutOfScopeSimpleTransformer
import com.intellij.ml.inline.completion.impl.postprocessing.transformer.TrimSimilarLinesTransformer
import com.intellij.ml.inline.completion.impl.postprocessing.transformer.TrimTrailingLineBreaksTransformer
import com.intellij.ml.inline.completion.impl.postprocessing.transformer.TrimTrailingMatchedSymbolsTransformer
import com.intellij.ml.inline.completion.impl.relevance.FilterModelProcessing
import com.intellij.openapi.application.readAction
import com.intellij.openapi.progress.coroutineToIndicator

/**
 * Holds one request and turns its settings plus the subclass values into a fresh pipeline; it is
 * not tied to a single pipeline instance.
 */
abstract class MLCompletionPipelineProvider<T : MLCompletionLanguageKit>(
  internal val request: MLCompletionRequest<T>
) {

  /**
   * Passed only to IncorrectCodeFilter; the remaining abstract values go straight into the
   * pipeline or into NotValuableFilter.
   */
  protected abstract val redCodePolicy: RedCodePolicy

  protected abstract val maxSuggestionsForAnalysis: Int

  protected abstract val minLengthForNotValuableFilter: Int

  protected abstract val analyzer: SequentialProposalsAnalyzer

  protected abstract val filterModelProcessing: FilterModelProcessing

  /**
   * Read through the request on each access, so editor, offset and file always match the request
   * this provider was built for.
   */
  internal val parameters: MLCompletionParameters get() = request.parameters

  /**
   * Filters are built before transformers, so two separate document reads happen; an edit between
   * them can give the two lists slightly different views of the text.
   */
  suspend fun provide(): MLCompletionPostprocessingPipeline {
    return MLCompletionPostprocessingPipeline(
      filters = getFilters(),
      rawTransformers = getTransformers(),
      grouper = SameTextGrouper,
      analyzer,
      maxSuggestionsForAnalysis,
      filterModelProcessing,
      request.sessionLogger
    )
  }

  /**
   * Several filters take only the current line before the caret, not the whole prefix, so their
   * checks can look at what the user has typed on that line.
   */
  private suspend fun getFilters(): List<ProposalFilter> {
    val wholePrefix = getWholePrefix()
    // For the prefix "fun a() {\n  val key = ", this gives "  val key = "; with no line break, the
    // whole prefix is kept.
    val lastLine = wholePrefix.substringAfterLast("\n")
    return buildList {
      add(ASCIIFilter)
      add(EmptyStringFilter)
      add(ContainsMulticharQuoteFilter(request.languageKit))
      add(ProhibitedWordsFilter(lastLine))
      add(SemanticFilter)
      add(NotValuableFilter(minLength = minLengthForNotValuableFilter))
      add(EqualToOneselfPatternFilter)
      add(LineRepetitionFilter)
      add(ProfanityFilter(lastLine))
      addAll(secretFilters(lastLine))
      add(HighEntropyFilter.Hex(lastLine))
      add(HighEntropyFilter.Base64(lastLine))
      // the score filter always goes first
      add(0, ScoreFilter)
      // Appended after the index-0 insertion, so this and the later filters come after
      // HighEntropyFilter.Base64 in the list.
      add(IncorrectCodeFilter(redCodePolicy))
      add(CommentFilter(request.languageKit))
      // Filters from the request configuration always end up last in the list, after every
      // built-in filter.
      addAll(request.pipelineConfiguration.additionalFilters)
    }
  }

  /**
   * The document is read inside a read action; substring requires offset to be between 0 and the
   * text length, otherwise it throws.
   */
  private suspend fun getWholePrefix(): String = readAction {
    val text = parameters.editor.document.text
    text.substring(startIndex = 0, parameters.offset)
  }

  /**
   * Internal rather than private, so it can be called apart from provide to get only the
   * transformer list.
   */
  internal suspend fun getTransformers(): List<ProposalTransformer> {
    // The context is built once under coroutineToIndicator and shared by the three transformers
    // below that take it, so they all see the same caret context.
    val proposalsContext = coroutineToIndicator {
      MLCompletionProposalsContext(
        request.languageKit,
        parameters.editor,
        parameters.offset,
        parameters.file
      )
    }
    return buildList {
      // Unlike the filters, request-supplied transformers are placed first, ahead of all built-in
      // trimming.
      addAll(request.pipelineConfiguration.additionalTransformers)
      add(TrimSimilarLinesTransformer())
      // These three transformers get the live document and offset, not the precomputed context,
      // and so depend on the document still matching that offset.
      add(TrimEmptyLinesAtStartTransformer(parameters.editor.document, parameters.offset))
      add(TrimExtraIndentsAtStartTransformer(parameters.editor.document, parameters.offset))
      add(TrimOutOfScopeSimpleTransformer(parameters.editor.document, parameters.offset))
      add(MatchTextAfterCaretTransformer(request.languageKit, proposalsContext))
      add(TrimByUnbalancedCloseEnclosureTransformer(request.languageKit, proposalsContext))
      add(TrimMatchedSuffixInCompletionTransformer(proposalsContext))
      add(TrimTrailingMatchedSymbolsTransformer())
      add(TrimTrailingLineBreaksTransformer())
    }
  }
}
