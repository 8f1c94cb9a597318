/*
 * Converts diagnostic messages into timestamped plain-text log entries. Text messages pass through
 * unchanged, session messages are rendered according to their payload kind, and any other message
 * yields null. Payload kinds with nothing to show produce no entry, and multi-line payloads list
 * one proposal per tab-indented line.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionProposal
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.postprocessing.filter.FilterReason

internal fun DiagnosticMessage.toTextMessage(): TextMessage? {
  if (this is TextMessage) {
    return this
  }
  // Any message that is neither a text message nor a session message has no text form.
  if (this !is SessionMessage) return null
  return payload.toTextMessage()
}

private fun SessionMessagePayload.toTextMessage(): TextMessage? {
  // The when is used as an expression with no else branch, so every payload subtype needs a branch
  // here; a null result means no log entry.
  val text = when (this) {
    is SilentCompletion -> "Silent completion"
    is SkipReason -> null
    is AddCachedProposals -> null
    is ProviderSelected -> "Selected provider $name"
    is Analyzed -> "Analyzing for all ${proposals.size} suggestions took $timeToAnalyzeAll ms"
    is Mapper -> {
      val name = mapperDiagnostics.name
      // Three decimals in the default locale, so 1.5 becomes "1.500".
      val totalTimeMs = String.format("%.3f", mapperDiagnostics.totalTimeMs)
      val transformedNumber = mapperDiagnostics.mappings.size
      val totalInvocations = mapperDiagnostics.invocations
      "Mapper '$name' took ${totalTimeMs}ms and transformed $transformedNumber out of $totalInvocations variants"
    }
    is FilterModelMessage -> {
      "Filter model for ${proposal.suggestion} executed with $response. Should pass=$pass"
    }
    is FilteredAnalyzed -> filterDescription(items)
    is FilteredRaw -> filterDescription(items)
    is ResultProposals -> {
      "Result proposals:\n" + proposals.joinToString("\n") { it.suggestion }
    }
    is ContextMessage -> null
    is TriggerModelMessage -> null
    is Mappings -> {
      buildString {
        // zip pairs items by index and stops at the shorter list; only pairs whose suggestion text
        // changed are reported.
        val changes = before.zip(after).filter { (b, a) -> b.suggestion != a.suggestion }
        if (changes.isNotEmpty()) {
          // The padding width aligns the arrows: for "ab" and "abcd" the width is 4, giving "ab
          // -> ...".
          val longest = changes.maxOf { it.first.suggestion.length }
          append("Some elements were transformed due to Mapping").appendLine()
          for ((b, a) in changes) {
            append("\t${b.suggestion.padEnd(longest)} -> ${a.suggestion}")
              .appendLine()
          }
        }
      }
    }
    is PipelineStartsWith -> {
      buildString {
        append("Got ${proposals.size} raw ML proposals").appendLine()
        val longest = proposals.maxOf { it.suggestion.length }
        for (proposal in proposals) {
          append("\t${proposal.suggestion.padEnd(longest)} [${describe(proposal)}]").appendLine()
        }
      }
    }
    is Grouped -> {
      buildString {
        // Groups with exactly one source are left out as unchanged; the rest are merges.
        val merges = groups.entries.filter { (_, from) -> from.count() != 1 }
        if (merges.isNotEmpty()) {
          append("Some elements were grouped").appendLine()
          for ((to, from) in merges) {
            append("\t${to.suggestion} <- ${from.map { it.suggestion }}")
              .appendLine()
          }
        }
      }
    }
  }
  // The timestamp is taken when the conversion runs.
  return text?.let { TextMessage(it, System.currentTimeMillis()) }
}

private fun filterDescription(items: List<Pair<MLCompletionProposal, FilterReason?>>): String? {
  val filtered = items.mapNotNull { (proposal, reason) ->
    reason?.let { proposal to it }
  }
  // Returns null when no item carries a reason, so nothing is logged.
  if (filtered.isEmpty()) return null
  // Each line reads "suggestion <- reason", using the reason's string form.
  return items.filter { it.second != null }
    .joinToString("\n", "Some elements were filtered:\n") { it.first.suggestion + " <- " + it.second }
}

private fun describe(proposal: RawMLCompletionProposal): String = buildString {
  append("score: ${proposal.score}")
}

private fun describe(proposal: AnalyzedMLCompletionProposal): String =
  "correctness: ${proposal.correctnessState}, suffix: ${proposal.suffix}"
