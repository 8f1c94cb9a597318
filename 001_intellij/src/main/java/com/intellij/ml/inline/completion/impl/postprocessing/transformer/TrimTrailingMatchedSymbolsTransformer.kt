package com.intellij.ml.inline.completion.impl.postprocessing.transformer

import com.intellij.ml.inline.completion.impl.MLCompletionProposalsDetails
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal

/**
 * Removes symbols from the **end** of the completion that have been matched to context earlier (which comes as completion detail).
 */
internal class TrimTrailingMatchedSymbolsTransformer : DiagnosableProposalTransformer("Trim trailing matched symbols") {
  override fun transform(proposal: RawMLCompletionProposal): RawMLCompletionProposal =
    proposal.diagnoseMapping {
      var finalLength = proposal.suggestion.length
      val matchedIndices = proposal.details[MLCompletionProposalsDetails.MATCHED_SYMBOLS_INDICES]?: emptySet()
      // Only a contiguous run of matched indices ending at the last character is removed; a
      // matched index earlier in the text stops nothing and is kept. A missing detail leaves the
      // length unchanged.
      while (finalLength > 0 && matchedIndices.contains(finalLength - 1))
        --finalLength
      proposal.withSuggestion { it.take(finalLength) }
    }
}
