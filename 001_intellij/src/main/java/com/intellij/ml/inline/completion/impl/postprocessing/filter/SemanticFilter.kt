/*
 * Keeps a raw proposal only if its suggestion contains an identifier character or digit. An empty
 * suggestion, or one of only spaces or brackets, is dropped.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.filter

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal

object SemanticFilter : ProposalFilter.Adapter("doesn't make sense") {
  override fun checkRaw(proposal: RawMLCompletionProposal): Boolean {
    return proposal.suggestion.any { it.isJavaIdentifierPart() || it.isDigit() }
  }
}
