/*
 * Strips blank lines from the end of each proposal's suggestion and leaves all earlier lines as
 * they are.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.transformer

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal

/**
 * Drops trailing **blank** lines at the end of the suggestion.
 */
internal class TrimTrailingLineBreaksTransformer : DiagnosableProposalTransformer("Trim trailing line breaks") {
  override fun transform(proposal: RawMLCompletionProposal): RawMLCompletionProposal =
    proposal.diagnoseMapping {
      // Whitespace-only lines count as blank, so "a\n  \n" splits into "a", "  ", "" and rejoins
      // as "a"; rejoining with "\n" also turns any "\r\n" breaks into "\n".
      val withoutTrailingEmptyLines = proposal.suggestion
        .lines().dropLastWhile { it.isBlank() }.joinToString("\n")
      proposal.withSuggestion(withoutTrailingEmptyLines)
    }
}
