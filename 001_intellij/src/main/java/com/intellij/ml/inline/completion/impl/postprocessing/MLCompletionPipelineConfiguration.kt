/*
 * Carries the extra proposal transformers and filters for completion post-processing, as two
 * immutable-typed lists.
 */
package com.intellij.ml.inline.completion.impl.postprocessing

import com.intellij.ml.inline.completion.impl.postprocessing.filter.ProposalFilter
import com.intellij.ml.inline.completion.impl.postprocessing.transformer.ProposalTransformer

/**
 * Both lists default to empty, so any argument left out adds nothing.
 */
data class MLCompletionPipelineConfiguration(
  val additionalTransformers: List<ProposalTransformer> = emptyList(),
  val additionalFilters: List<ProposalFilter> = emptyList(),
) {
  companion object {
    /**
     * A shared instance with no extra transformers or filters.
     */
    val EMPTY = MLCompletionPipelineConfiguration()
  }
}
