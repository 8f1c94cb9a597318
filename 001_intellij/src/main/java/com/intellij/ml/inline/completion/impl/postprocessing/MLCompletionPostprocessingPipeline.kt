/*
 * Runs ML inline-completion proposals through a fixed sequence of stages: transform each raw
 * proposal, collapse similar ones into groups, filter the raw proposals, analyze up to a cap,
 * filter the analyzed ones, then keep at most the first survivor if the filter model accepts it.
 * Each stage sends a diagnostic message to the session logger. Transformation and both filter
 * passes run inside read actions. Cached proposals are converted to raw form and take the full
 * path, while exact-match cached proposals go straight to the model check.
 */
package com.intellij.ml.inline.completion.impl.postprocessing

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.CachedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionProposal
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.diagnostic.FilteredAnalyzed
import com.intellij.ml.inline.completion.impl.diagnostic.FilteredRaw
import com.intellij.ml.inline.completion.impl.diagnostic.Grouped
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionSessionLogger
import com.intellij.ml.inline.completion.impl.diagnostic.Mapper
import com.intellij.ml.inline.completion.impl.diagnostic.Mappings
import com.intellij.ml.inline.completion.impl.diagnostic.PipelineStartsWith
import com.intellij.ml.inline.completion.impl.diagnostic.ResultProposals
import com.intellij.ml.inline.completion.impl.postprocessing.analyzer.SequentialProposalsAnalyzer
import com.intellij.ml.inline.completion.impl.postprocessing.filter.FilterReason
import com.intellij.ml.inline.completion.impl.postprocessing.filter.ProposalFilter
import com.intellij.ml.inline.completion.impl.postprocessing.grouper.RawProposalsGrouper
import com.intellij.ml.inline.completion.impl.postprocessing.transformer.DiagnosableProposalTransformer
import com.intellij.ml.inline.completion.impl.postprocessing.transformer.ProposalTransformer
import com.intellij.ml.inline.completion.impl.relevance.FilterModelProcessing
import com.intellij.openapi.application.readAction
import com.intellij.util.concurrency.annotations.RequiresReadLock

class MLCompletionPostprocessingPipeline(
    private val filters: List<ProposalFilter>,
    private val rawTransformers: List<ProposalTransformer>,
    private val grouper: RawProposalsGrouper,
    private val analyzer: SequentialProposalsAnalyzer,
    private val maxSuggestionsForAnalysis: Int,
    private val filterModelProcessing: FilterModelProcessing,
    private val sessionLogger: MLCompletionSessionLogger
) {

    private suspend fun transform(proposals: List<RawMLCompletionProposal>): List<RawMLCompletionProposal> {
        val result = readAction {
            // Each proposal is passed through every raw transformer in list order, and each
            // transformer's output feeds the next one. With transformers A then B, the result is
            // B(A(p)), so reordering the list can change the output.
            proposals.map { suggestion ->
                rawTransformers.fold(suggestion) { transformed, tr ->
                    tr.transform(transformed)
                }
            }
        }

        // map keeps the input order, so original and transformed lists line up index by index in
        // this logged message.
        sessionLogger.sendSessionMessage(
            Mappings(proposals, result)
        )

        // Only transformers implementing DiagnosableProposalTransformer report diagnostics. They
        // are collected after the read action has finished.
        rawTransformers.filterIsInstance<DiagnosableProposalTransformer>()
            .forEach {
                sessionLogger.sendSessionMessage(
                    Mapper(it.provideDiagnostics())
                )
            }

        return result
    }

    private fun group(proposals: List<RawMLCompletionProposal>): List<RawMLCompletionProposal> {
        val grouped = grouper.groupSimilar(proposals)
        sessionLogger.sendSessionMessage(Grouped(grouped))
        // Only the group keys move on to the next stage. The members grouped under each key appear
        // only in the logged Grouped message.
        return grouped.keys.toList()
    }

    private suspend fun filterRaw(groupedItems: List<RawMLCompletionProposal>): List<RawMLCompletionProposal> {
        return readAction {
            filterWithDiagnostics(groupedItems, FilterType.RAW) { filter, item ->
                filter.checkRaw(item)
            }
        }
    }

    private suspend fun analyze(filteredRaw: List<RawMLCompletionProposal>): List<AnalyzedMLCompletionProposal> {
        // take caps how many proposals reach the analyzer. For example, 10 filtered proposals with
        // a cap of 3 means only the first 3 are analyzed, and a shorter list passes whole. A
        // negative cap makes take throw.
        val groupToAnalyze = filteredRaw.take(maxSuggestionsForAnalysis)
        return analyzer.analyze(groupToAnalyze)
    }

    private suspend fun filterAnalyzed(analyzed: List<AnalyzedMLCompletionProposal>): List<AnalyzedMLCompletionProposal> {
        return readAction {
            filterWithDiagnostics(analyzed, FilterType.ANALYZED) { analyzedFilter, item ->
                analyzedFilter.checkAnalyzed(item)
            }
        }
    }

    private suspend fun filterByModel(filteredAnalyzed: List<AnalyzedMLCompletionProposal>): List<AnalyzedMLCompletionProposal> {
        // Only the first analyzed proposal is ever checked. The result is empty when the input is
        // empty or the model rejects that proposal, and otherwise holds exactly that one proposal.
        val proposal = filteredAnalyzed.firstOrNull()?.takeIf { filterModelProcessing.run(it) }
        val filteredByFilterModel = listOfNotNull(proposal)

        sessionLogger.sendSessionMessage(ResultProposals(filteredByFilterModel))

        return filteredByFilterModel
    }

    suspend fun run(proposals: List<RawMLCompletionProposal>): List<AnalyzedMLCompletionProposal> {
        // Empty input returns before any session message is sent, including the start message.
        if (proposals.isEmpty()) return emptyList()
        sessionLogger.sendSessionMessage(PipelineStartsWith(proposals))
        val transformed = transform(proposals)
        val grouped = group(transformed)
        val filteredRaw = filterRaw(grouped)
        val analyzed = analyze(filteredRaw)
        val filteredAnalyzed = filterAnalyzed(analyzed)
        val filteredByModel = filterByModel(filteredAnalyzed)
        return filteredByModel
    }

    suspend fun runCached(proposals: List<CachedMLCompletionProposal>): List<AnalyzedMLCompletionProposal> {
        if (proposals.isEmpty()) return emptyList()
        // The raw view goes through every stage again, so cached proposals are re-transformed,
        // regrouped, refiltered and reanalyzed.
        val rawView = proposals.map { it.toRaw() }
        return run(rawView)
    }

    suspend fun runForExactMatchCached(proposals: List<AnalyzedMLCompletionProposal>): List<AnalyzedMLCompletionProposal> {
        // This path skips transformation, grouping, both filter passes and analysis, so only the
        // model check and result logging apply.
        val filteredByModel = filterByModel(proposals)
        return filteredByModel
    }

    /**
     * CACHED makes filterWithDiagnostics send no log message.
     */
    private enum class FilterType {
        RAW, ANALYZED, CACHED
    }

    // Applies every filter in turn, remembering for each item the filter that rejected it, and logs the outcome.
    @RequiresReadLock
    private fun <T : MLCompletionProposal> filterWithDiagnostics(
        items: List<T>,
        filterType: FilterType,
        predicate: (ProposalFilter, T) -> Boolean
    ): List<T> {
        // There is one slot per input item, and it stays null if every filter keeps the item.
        // Rejected items drop out before the next filter runs, so each slot records only the first
        // rejecting filter.
        val filterReasons = MutableList<FilterReason?>(items.size) { null }
        // Indices travel with the values so that survivors of earlier filters still write to their
        // original slot in filterReasons.
        var filtered = items.withIndex().toList()

        for (filter in filters) {
            filtered = filtered.filter { (i, value) ->
                val notFiltered = predicate(filter, value)
                if (!notFiltered) {
                    filterReasons[i] = FilterReason(filter.description)
                }
                notFiltered
            }
        }

        check(items.size == filterReasons.size)

        when (filterType) {
            // The log pairs every original item with its reason, so it covers both kept and
            // dropped items.
            FilterType.RAW -> sessionLogger.sendSessionMessage(FilteredRaw(items.zip(filterReasons)))
            FilterType.ANALYZED -> sessionLogger.sendSessionMessage(FilteredAnalyzed(items.zip(filterReasons)))
            FilterType.CACHED -> {
            }
        }
        return filtered.map { it.value }
    }
}
