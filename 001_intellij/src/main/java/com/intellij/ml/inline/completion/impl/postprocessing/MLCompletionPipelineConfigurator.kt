package com.intellij.ml.inline.completion.impl.postprocessing

import com.intellij.ml.inline.completion.impl.MLCompletionParameters

/**
 * Gives a language's extra transformers and filters for one request.
 */
fun interface MLCompletionPipelineConfigurator {
  fun configure(parameters: MLCompletionParameters): MLCompletionPipelineConfiguration

  companion object {
    /**
     * Ignores the parameters and always gives the empty configuration; the default kit returns
     * this.
     */
    val EMPTY = MLCompletionPipelineConfigurator { MLCompletionPipelineConfiguration.EMPTY }
  }
}
