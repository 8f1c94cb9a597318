package com.intellij.ml.inline.completion.impl.postprocessing.transformer

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionProposalsContext

/**
 * If there are a few symbols at the end of the proposal exactly equal to a few same symbols at the end of the context,
 * the characters matching earlier should be excluded from the final suggestion.
 *
 * Example (`<cursor>` marks current position in editor):
 * ```kotlin
 * fun dedublicateSuffix(sth: String) {
 *     return str<cursor>
 * }
 * ```
 * Model suggestion: `ing`. Can be fixed to: `` (empty string).
 */
internal class TrimMatchedSuffixInCompletionTransformer(
  context: MLCompletionProposalsContext
) : DiagnosableProposalTransformer("Trim matched suffix") {

  private val proposalMatcher = MLCompletionProposalMatcher(context)

  override fun transform(proposal: RawMLCompletionProposal): RawMLCompletionProposal =
    proposal.diagnoseMapping {
      // Computed once per proposal, before the suggestion is read, so the trim and the check use
      // the same count.
      val matchedSuffixLength = proposalMatcher.matchProposalEnd(proposal)
      proposal.suggestion.let {
        // The suffix length is assumed to be at most the suggestion length; a larger value would
        // make the end index negative and substring would throw. Zero keeps the original proposal
        // object instead of building a copy.
        if (matchedSuffixLength > 0) proposal.withSuggestion(it.substring(0, it.length - matchedSuffixLength))
        else proposal
      }
    }
}
