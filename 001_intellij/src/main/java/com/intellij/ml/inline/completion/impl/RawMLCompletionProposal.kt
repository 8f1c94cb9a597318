/*
 * An immutable completion suggestion with a score and a details holder. Its copy methods change
 * the text and keep the MATCHED_SYMBOLS_INDICES detail consistent with the new text. Each method
 * returns this when nothing would change. Otherwise it returns a new proposal, and whenever the
 * indices are rewritten they go into a cloned holder, so the original's details stay as they were.
 */
package com.intellij.ml.inline.completion.impl

import com.intellij.ml.inline.completion.impl.MLCompletionProposalsDetails.MATCHED_SYMBOLS_INDICES

class RawMLCompletionProposal(
    override val suggestion: String,
    override val score: Double,
    override val details: DetailsHolder = DetailsHolder()
) : MLCompletionProposal {

    /**
     * Indices at or past the new length are dropped, but the rest are not shifted. For example,
     * "foobar" becoming "foo" turns {1,4} into {1}. Without indices, the copy shares the same
     * details holder.
     */
    fun withSuggestion(text: String): RawMLCompletionProposal {
        if (text == suggestion) return this

        var newDetails: DetailsHolder = details
        val matchedSymbolsIndices = details.get(MATCHED_SYMBOLS_INDICES)?.toMutableSet()
        if (matchedSymbolsIndices != null) {
            newDetails = details.clone()
            matchedSymbolsIndices.removeIf { it >= text.length }
            newDetails[MATCHED_SYMBOLS_INDICES] = matchedSymbolsIndices
        }

        return RawMLCompletionProposal(text, score, newDetails)
    }

    fun withSuggestion(transform: (String) -> String) = withSuggestion(transform(suggestion))

    fun trimPrefix(prefix: String): RawMLCompletionProposal {
        // An empty or non-matching prefix leaves the proposal unchanged.
        if (!suggestion.startsWith(prefix) || prefix.isEmpty()) return this
        // Indices shift left by the prefix length, and those that fall inside the removed prefix
        // become negative and are dropped. For example, trimming "ab" from "abcd" turns {1,3} into
        // {1}.
        val newMatchedSymbolsIndices = details.get(MATCHED_SYMBOLS_INDICES)
            ?.map { it - prefix.length }
            ?.filter { it >= 0 }
            ?.toSet()
        val newDetails = details.clone().also { it[MATCHED_SYMBOLS_INDICES] = newMatchedSymbolsIndices }
        return RawMLCompletionProposal(suggestion.substring(prefix.length), score, newDetails)
    }

    fun trimSuffix(suffix: String): RawMLCompletionProposal {
        if (!suggestion.endsWith(suffix) || suffix.isEmpty()) return this
        // Only indices inside the remaining text survive. For example, trimming "cd" from "abcd"
        // turns {1,3} into {1}, since 3 is not below 4 - 2.
        val newMatchedSymbolsIndices = details.get(MATCHED_SYMBOLS_INDICES)
            ?.filter { it < suggestion.length - suffix.length }
            ?.toSet()
        val newDetails = details.clone().also { it[MATCHED_SYMBOLS_INDICES] = newMatchedSymbolsIndices }
        return RawMLCompletionProposal(suggestion.dropLast(suffix.length), score, newDetails)
    }
}
