/*
 * Declares a filter that can check a completion proposal at three stages: raw, analyzed and
 * cached. Each stage is called under a read lock. In the filters shown, returning true lets the
 * proposal pass.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.filter

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.CachedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.util.concurrency.annotations.RequiresReadLock

interface ProposalFilter {
  val description: String

  @RequiresReadLock
  fun checkRaw(proposal: RawMLCompletionProposal): Boolean

  @RequiresReadLock
  fun checkAnalyzed(proposal: AnalyzedMLCompletionProposal): Boolean

  @RequiresReadLock
  fun checkCached(proposal: CachedMLCompletionProposal): Boolean

  /**
   * Every stage defaults to accepting, so a subclass overrides only the stages it needs. The
   * constructor argument supplies the description.
   */
  abstract class Adapter(override val description: String) : ProposalFilter {
    override fun checkRaw(proposal: RawMLCompletionProposal): Boolean = true

    override fun checkAnalyzed(proposal: AnalyzedMLCompletionProposal): Boolean = true

    override fun checkCached(proposal: CachedMLCompletionProposal): Boolean = true
  }
}
