/*
 * Rejects a raw proposal whose suggestion contains any of the kit's multi-character quote strings,
 * but only while the registry key is enabled; with the key off every proposal passes.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.filter

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.openapi.util.registry.Registry

internal class ContainsMulticharQuoteFilter(private val kit: MLCompletionLanguageKit) : ProposalFilter.Adapter("contains multichar quote") {
  override fun checkRaw(proposal: RawMLCompletionProposal): Boolean {
    if (!Registry.`is`("ml.completion.filter.multichar.quotes")) return true
    val quotes = kit.stringLiteralSupporter.multicharQuotes
    return !quotes.any { proposal.suggestion.contains(it) }
  }
}
